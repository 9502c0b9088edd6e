/*
 * Hosts the payment web page (the PAY URL from config) and wires it to native payment flow:
 * loadBefore installs the web clients, creates the PayCallApi proxy, registers with the
 * payment-push coordinator and reports the PayInfo from the arguments. Page handlers record an
 * order (getOrdersInfo), a success or a failure, and each outcome is passed on through setResult.
 * The orderPay flag set by an order is read on every later resume to close the order frame and
 * re-query order state. The coordinator target is tied to the fragment's resume, pause and destroy
 * callbacks.
 */
package com.torritor.sy.sdk.core.web.pay;

import android.util.Log;

import com.torritor.lib.jsbridge.proxy.SyCallHandler;
import com.torritor.lib.jsbridge.proxy.SyWeb;
import com.torritor.lib.jsbridge.register.ToJson;
import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.entity.URLType;
import com.torritor.sy.sdk.core.fun.pay.PayInfo;
import com.torritor.sy.sdk.core.fun.pay.PayResult;
import com.torritor.sy.sdk.core.http.sse.SSEPaySuccessCoordinator;
import com.torritor.sy.sdk.core.plugin.AppMarket;
import com.torritor.sy.sdk.core.plugin.Cps;
import com.torritor.sy.sdk.core.plugin.cps.CpsPayOrdersInfo;
import com.torritor.sy.sdk.core.utils.activity.ActUtil;
import com.torritor.sy.sdk.core.utils.sync.SyHandler;
import com.torritor.sy.sdk.core.web.SDKWebView;
import com.torritor.sy.sdk.core.web.WebFragment;
import com.torritor.sy.sdk.core.web.common.WebEventHelper;
import com.torritor.sy.sdk.core.web.common.entity.WebEventType;
import com.torritor.sy.sdk.core.web.pay.entity.OrderInfo;
import com.torritor.sy.sdk.core.web.pay.entity.PayFinishInfo;

public class PayFragment extends WebFragment {

  private boolean orderPay = false;

  private PayCallApi payCallApi;

  /**
   * The coordinator calls into this target; it forwards an order number to the page only once
   * loadBefore has created payCallApi, and otherwise does nothing.
   */
  private final SSEPaySuccessCoordinator.PaymentTarget ssePayTarget = new SSEPaySuccessCoordinator.PaymentTarget() {

    @Override
    public void checkOrderState(String orderSn) {
      if (payCallApi != null) {
        payCallApi.checkOrderState(orderSn);
      }
    }

    @Override
    public String name() {
      // The identity hash makes each fragment instance report a distinct name.
      return "PayFragment@" + System.identityHashCode(PayFragment.this);
    }
  };

  @Override
  protected String webUrl() {
    return SyGlobalUtils.config().webUrl().get(URLType.PAY);
  }

  @Override
  protected void loadBefore(SDKWebView webView, CallApi callApi) { // 再获取对象之前添加webView相关处理
    webView.setWebViewClient(new SyPayWebViewClient(webView, callApi));
    webView.setWebChromeClient(new SyPayWebChromeClient(webView));
    // payCallApi is created before the target is registered, so pushes arriving afterwards reach
    // the page.
    payCallApi = webView.create(PayCallApi.class);
    // 注册支付成功推送的回调处理
    SSEPaySuccessCoordinator.getInstance().registerTarget(ssePayTarget);


    // Reports the PayInfo passed in the fragment arguments to the page's report handler.
    payCallApi.payReport(ActUtil.getSerializable(PayInfo.class, getArguments())).invoke();

    webView.register(
        AppMarket.singleInstance().payWebObserver(this,webView,(result, msg) -> {
          // Any result other than SUCCESS or CANCEL keeps 22222, the same code payFailure uses;
          // 11111 and 333333 match paySuccess and closeListener.
          int res = 22222;
          switch (result) {
            case SUCCESS:
              res = 11111;
              break;
            case CANCEL:
              res = 333333;
              break;
            default:
          }
          setResult(res);
          finish();
        })
    );
  }

  @Override
  public void onResume() {
    super.onResume();
    SSEPaySuccessCoordinator.getInstance().onTargetResumed(ssePayTarget);
    // orderPay is never cleared here, so every resume after an order repeats this step.
    if (orderPay) {
      //下单后关闭充值页面
      SyHandler.getUi().postDelayed(() -> {
        callApi.closeOrderFrame("1");
        if (payCallApi != null) {
          payCallApi.checkOrderState();
        }
      }, 2000);
    }
  }

  @Override
  public void onPause() {
    // The coordinator is told before the superclass pause runs.
    SSEPaySuccessCoordinator.getInstance().onTargetPaused(ssePayTarget);
    super.onPause();
  }

  @Override
  public void onDestroy() {
    SSEPaySuccessCoordinator.getInstance().unregisterTarget(ssePayTarget);
    super.onDestroy();
  }

  @Override
  protected void closeListener() {
    // Records the code used for CANCEL before the superclass close handling runs.
    setResult(333333);
    super.closeListener();
  }

  @com.torritor.lib.jsbridge.SyHandler("getOrdersInfo") // 下单
  public void orderYes(@ToJson OrderInfo orderInfo) {
    // Marks that an order was placed so the next onResume closes the order frame.
    orderPay = true;
    Log.d("sy-web-view", "orderYes: " + SyGlobalUtils.syUtil().gson().toJson(orderInfo));
    SyGlobalUtils.event().createOrder(orderInfo);
    Cps.singleInstance().payOrders(new CpsPayOrdersInfo(orderInfo));
  }

  @com.torritor.lib.jsbridge.SyHandler("registFunSuccessReportFunction") // 充值成功
  public boolean paySuccess(@ToJson PayFinishInfo payFinish) {
    Log.d("sy-web-view", "paySuccess: " + SyGlobalUtils.syUtil().gson().toJson(payFinish));
    // The result is set before the event calls and finish.
    setResult(11111);
    // 必须在ui 线程中操作
    getActivity().runOnUiThread(() -> {
      SyGlobalUtils.event().paySuccessOrder(payFinish.getYwOrderSn());
      SyGlobalUtils.event().sendOrderPayFinishUploadReport(payFinish.getYwOrderSn());
    });
    SyGlobalUtils.event().vipShowPopup(getActivity(), payFinish);
    WebEventHelper.triggerEvent(WebEventType.PAYMENT_SUCCESS);
    finish();
    return true;
  }

  @com.torritor.lib.jsbridge.SyHandler("registFunFailFunction") //充值失败
  public boolean payFailure() {
    Log.d("sy-web-view", "payFailure: ");
    setResult(22222);
    // Only records the failure code; unlike paySuccess it does not finish the page.
    return true;
  }

  @Override
  public boolean onBackPressed() {
    return false;
  }

  /**
   * Both checkOrderState overloads map to the same page handler: onResume uses the no-argument
   * form and the push target passes a serial number.
   */
  public interface PayCallApi {

    // 充值上报
    @SyCallHandler("registFunReportFunction")
    SyWeb.Call payReport(PayInfo payInfo);

    //查询订单状态
    @SyCallHandler("checkOrderState")
    void checkOrderState();

    //查询订单状态
    @SyCallHandler("checkOrderState")
    void checkOrderState(String serialNo);

  }


}
