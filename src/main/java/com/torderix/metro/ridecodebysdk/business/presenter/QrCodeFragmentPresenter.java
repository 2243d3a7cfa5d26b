/*
 * Drives the ride QR-code page. It keeps the screen on and bright while the page is visible, and
 * checks login, real-name auth and ride-code opening before it requests anything. When those pass
 * it runs a chain: a pre-validation (reused from cache or fetched with RideCodeApi.preValidate),
 * then a trip validation only when the pre-validation came from cache, then an offline code from
 * the travel SDK, then bitmap rendering on an io thread. Each rendered code schedules the next
 * refresh. The stages share mUserId, mServiceId, mErrorCode, mIsFail, the refresh timestamps and
 * one disposable per stage. EventBus handlers restart or re-evaluate the chain on push, ad,
 * screenshot, user-info and network events.
 */
package com.torderix.metro.ridecodebysdk.business.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.torderix.metro.base.mvp.BaseView;
import com.torderix.metro.base.mvp.consumer.BaseApiErrorConsumer;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.base.trace.TraceManager;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.network.exception.ApiException;
import com.torderix.metro.push.PushConstants;
import com.torderix.metro.push.entity.CustomInfo;
import com.torderix.metro.ridecodebysdk.QrCodeUtil;
import com.torderix.metro.ridecodebysdk.R;
import com.torderix.metro.ridecodebysdk.RideCodeConstants;
import com.torderix.metro.ridecodebysdk.RideCodeManager;
import com.torderix.metro.ridecodebysdk.api.RideCodeApi;
import com.torderix.metro.ridecodebysdk.api.UserAuthApi;
import com.torderix.metro.ridecodebysdk.business.RideCodeFragmentContract;
import com.torderix.metro.ridecodebysdk.business.views.RideCodeActivity;
import com.torderix.metro.ridecodebysdk.data.RideCodeDataHelper;
import com.torderix.metro.ridecodebysdk.entity.AuthStatusEntity;
import com.torderix.metro.ridecodebysdk.entity.QrCodeResult;
import com.torderix.metro.ridecodebysdk.entity.TripValidateResult;
import com.torderix.metro.ridecodebysdk.entity.ValidateResult;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.event.CommBizEvent;
import com.torderix.metro.sharedata.event.DeviceStateChangeEvent;
import com.torderix.metro.sharedata.event.PushEvent;
import com.torderix.metro.sharedata.event.UserInfoRefreshEvent;
import com.torderix.metro.sharedata.model.BaseResponse;
import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.metro.tools.NetUtil;
import com.torderix.metro.tools.StringUtil;
import com.torderix.metro.tools.TimeUtil;
import com.torderix.newsdk.qrcode.BwtTravelSdk;
import com.torderix.newsdk.qrcode.bwtinterface.OnGetQrCodeCallBack;
import com.torderix.newsdk.qrcode.entity.RequestInfo;
import com.torderix.router.Router;
import com.torderix.router.entity.RouteInfo;
import com.google.gson.Gson;
import com.hjy.encryption.HexUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 乘车码子页
 */
public class QrCodeFragmentPresenter extends RideCodeFragmentContract.QrCodeFragmentPresenter {

    //自动刷新的时长限制，3分钟
    private static final long AUTOMATIC_REFRESH_TIME_INTERVAL = 3 * 60 * 1000;

    /**
     * Minimum gap between two manual refreshes in clickRefresh, 3000 ms. The gap is ignored while
     * mIsFail is set, so a failed page can always be retried at once.
     */
    private static final long MANUAL_REFRESH_TIME_INTERVAL = 3 * 1000;
    /**
     * Context used for resources, UserManager lookups, the cached validation records and the
     * app-private file that holds the rendered QR image.
     */
    private Context mContext;
    /**
     * Holds the pending pre-validation chain. Every startRefreshQrCode disposes it before building
     * a new one, so only one refresh chain waits at a time.
     */
    private Disposable mRideCodeDisposable;
    /**
     * Holds the pending trip-validation request. startTriValidate and stopRefreshQrCode dispose
     * it.
     */
    private Disposable mTripValidateDisposable;
    private Disposable mPreValidateDisposable;
    /**
     * Delay in ms before the next refresh once a bitmap is shown. It starts at 30000, is replaced
     * by the code's refresh time (seconds × 1000) in generateQrCode, and goes back to 30000 in
     * reset().
     */
    private long mAutomaticRefreshTimeInterval = 30000;
    /**
     * Counts failed bitmap renders. It starts at 300 and drops by 50 after each failure, so the
     * failure dialog appears from the third failure on. From the fourth failure on, the value is
     * pinned back to 200 and a "create_code_fail" trace is sent before it drops again to 150.
     */
    private int mCodeSize = 300;
    /**
     * Holds the pending render job started by generateQrCode. A new render or stopRefreshQrCode
     * disposes it.
     */
    private Disposable mBmpDisposable;
    //最后一次自动刷新的时间
    private long mLastRefreshTime;
    //最后一次手动刷新的时间
    private long mLastClickRefreshTime;
    //最后一次进入或切换到乘车码的时间，与自动刷新同步更新
    private long mAutoRefreshStartTime;
    //是否正在自动刷新
    private boolean mIsAutoRefreshOpen;

    /**
     * Set when a refresh ends in the failure state, either through showLoadQrCodeFail or the
     * offline check in startRefreshQrCode. It lets clickRefresh skip its throttle and is cleared
     * when a refresh passes all gating checks.
     */
    private boolean mIsFail;

    /**
     * Bound to the main looper. Background work, such as the pre-validation flatMap and SDK
     * callbacks, posts view updates through it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Together with mHasCardModule, this flag decides which top-up dialog handError shows for
     * ERR_CODE_DIGITAL_LIMIT.
     */
    private boolean mHasMoneyModule = false;
    private boolean mHasCardModule = false;
    /**
     * Service id sent to both preValidate and tripValidate. onResume and initGetQrCodeStatus set
     * it.
     */
    private String mServiceId;

    /**
     * Code of the most recent failure at any stage. Each refresh clears it, and handleQrCodeErr
     * appends it to the message it shows.
     */
    private String mErrorCode;

    /**
     * Key for every cached validation record. It is re-read from UserManager at several points so
     * cache reads follow the currently logged-in account.
     */
    private String mUserId;

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that built
     * the presenter. It only carries the trip-validation watchdog.
     */
    private Handler mRequestHandler = new Handler();
    /**
     * Watchdog that startTriValidate posts before its request. If no trip result arrives within
     * mRequestFailureTime seconds, the whole refresh restarts with no delay. The trip result
     * handler, handError, stopRefreshQrCode and detachView remove it.
     */
    private Runnable mRequestRunnableTrip = new Runnable() {
        @Override
        public void run() {
            startRefreshQrCode(0);
        }
    };

    /**
     * Watchdog timeout in seconds: 10 gives a postDelayed of 10000 ms.
     */
    private int mRequestFailureTime = 10;
    /**
     * Default lifetime in seconds of a cached trip-validation result (300 gives 300000 ms). It
     * applies when the cached result reports a duration of 0.
     */
    private int mTripValidateDuration = 300;

    /**
     * Set inside the pre-validation flatMap: false when a cached result is replayed, true when the
     * network request is made. The result handler reads it to choose between trip validation and
     * direct offline-code generation.
     */
    private boolean mRequest = false;
    /**
     * Makes the ad-push handler act only once between two onResume calls.
     */
    private boolean hasShowAdPage;

    /**
     * Non-null while a real-name status query is in flight. updateUserStatus returns early on it,
     * so repeated events don't stack queries or loading dialogs.
     */
    private Disposable mAuthStatusDisposable;

    /**
     * Takes the user id snapshot right away, so UserManager must already hold a user-info object
     * when the presenter is built.
     */
    public QrCodeFragmentPresenter(Context context) {
        mContext = context;
        // This registration is paired with the unregister in detachView. The default bus holds
        // strong references to its subscribers until they are unregistered.
        EventBus.getDefault().register(QrCodeFragmentPresenter.this);
        mUserId = UserManager.getInstance(mContext).getUserInfo().getUserId();
        Logger.d("Ride", getClass().getName(), "QrCodeFragmentPresenter", "ride process pid = " + android.os.Process.myPid());
    }

    /**
     * Removes the trip watchdog and leaves the event bus. The disposables added with addDisposable
     * are left to the base class.
     */
    @Override
    public void detachView() {
        super.detachView();
        mRequestHandler.removeCallbacks(mRequestRunnableTrip);
        EventBus.getDefault().unregister(QrCodeFragmentPresenter.this);
    }

    /**
     * 是否有余额模块
     */
    @Override
    public void setHasMoneyMudule(boolean hasMudule) {
        mHasMoneyModule = hasMudule;
    }

    /**
     * 是否有公交卡模块
     */
    @Override
    public void setHasCardMudule(boolean hasMudule) {
        mHasCardModule = hasMudule;
    }

    /**
     * Puts the refresh state back to its initial values. With mLastRefreshTime at 0, the next
     * startAutoRefresh computes a negative delay and starts at once.
     */
    @Override
    public void reset() {
        mIsAutoRefreshOpen = false;
        mIsFail = false;
        mAutomaticRefreshTimeInterval = 30000;

        mLastRefreshTime = 0;
        mLastClickRefreshTime = 0;
    }

    private boolean mUserVisible = false; //乘车码页面是否可见 非真正的可见性  主要用于申请登陆成功；退出登陆等状态下 设置屏幕亮度
    /**
     * Holds -1 until updateUserStatus first runs. refreshByUserStatus does nothing for that value.
     */
    private int mUserStatus = -1; //记录用户状态，用于UI刷新

    /**
     * Path of the last rendered QR image. generateQrCode deletes that file before it picks a new
     * path.
     */
    private String mQrCodeFilePath = "";
    private Disposable mSdkAuthDisposable;


    /**
     * On hide, releases keep-screen-on and restores the brightness. On show, does the reverse,
     * re-evaluates the user status (which can itself start a refresh) and, when logged in, starts
     * auto refresh. Starting twice is harmless because each startRefreshQrCode disposes the chain
     * already pending.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        this.mUserVisible = isVisibleToUser;

        if (!mUserVisible) {
            if (getView() != null) {
                getView().turnOffKeepScreenOn();
                getView().requestRecoverScreenBrightness();
            }

        } else {
            if (getView() != null) {
                getView().turnOnKeepScreenOn();
                getView().requestSetScreenBrightnessToMax();
            }
            updateUserStatus();
            if (UserManager.getInstance(mContext).isLogin()) {
                mUserId = UserManager.getInstance(mContext).getUserInfo().getUserId();
                startAutoRefresh();
            }
        }
    }

    /**
     * Stores the service id and re-arms the ad handler. The refresh itself starts only through
     * updateUserStatus and refreshByUserStatus, and only while the page is marked visible.
     */
    @Override
    public void onResume(String serviceId) {
        this.mServiceId = serviceId;
        hasShowAdPage = false;

        if (getView() != null && mUserVisible) {
            getView().turnOnKeepScreenOn();
            getView().requestSetScreenBrightnessToMax();
            updateUserStatus();
        }
    }


    /**
     * Turns auto refresh off and cancels every stage held as a disposable, plus the trip watchdog.
     */
    @Override
    public void onPause() {
        if (getView() != null && mUserVisible) {
            getView().turnOffKeepScreenOn();
            getView().requestRecoverScreenBrightness();
        }

        mIsAutoRefreshOpen = false;
        stopRefreshQrCode();
    }

    /**
     * Waits out what is left of the current refresh interval, but at most one second. Example:
     * interval 30000 and last success 12000 ms ago gives 18000, capped to 1000. Last success 40000
     * ms ago gives -10000, which becomes 0. A last-success time in the future gives a delay above
     * the interval, which also becomes 0.
     */
    private void startAutoRefresh() {
        long curTime = System.currentTimeMillis();
        long delayTime = mAutomaticRefreshTimeInterval - (curTime - mLastRefreshTime);
        if (delayTime < 0 || delayTime > mAutomaticRefreshTimeInterval) {
            delayTime = 0;
        }

        //延迟最多1秒钟
        if (delayTime > 1000) {
            delayTime = 1000;
        }

        Logger.d("Ride", getClass().getName(), "startAutoRefresh", "onResume, delayTime = " + delayTime);
        mIsAutoRefreshOpen = true;
        // Restarts the three-minute window that limits keep-screen-on and max brightness.
        mAutoRefreshStartTime = curTime;
        startRefreshQrCode(delayTime);
    }

    /**
     * Throttles manual refreshes. A click 2 s after the last accepted one only shows a toast,
     * while a click after 4 s, or any click after a failure, runs initGetQrCodeStatus. The screen
     * settings are re-applied either way.
     */
    @Override
    public void clickRefresh() {
        if (!UserManager.getInstance(mContext).isLogin()) {
            return;
        }

        Logger.d("Ride", getClass().getName(), "clickRefresh", "-------click refresh---------");


        long curTime = System.currentTimeMillis();
        if (mIsFail || curTime - mLastClickRefreshTime > MANUAL_REFRESH_TIME_INTERVAL) {
            initGetQrCodeStatus(mServiceId);
            // Only accepted clicks move the timestamp, so repeated rejected clicks don't extend
            // the wait.
            mLastClickRefreshTime = curTime;
        } else {
            if(getView() != null){
                getView().toastMessage(mContext.getString(R.string.ride_operate_too_many));
            }

        }

        if (getView() != null && mUserVisible) {
            getView().turnOnKeepScreenOn();
            getView().requestSetScreenBrightnessToMax();
        }
    }


    /**
     * 初始化，检查获取二维码状态
     *
     * @param serviceId 开通成功返回的serviceId
     */
    @Override
    public void initGetQrCodeStatus(String serviceId) {
        //这里需要设置serviceId
        this.mServiceId = serviceId;
        // The service id is stored even when logged out, so a later refresh uses it.
        if (!UserManager.getInstance(mContext).isLogin()) {
            return;
        }
        // Shows the loading placeholder with the logo hidden. The chain replaces it with
        // loadingQrCode(false, 0) once its delay has passed.
        if(getView() != null && mContext != null) {
            getView().showLogo(View.GONE, null);
            getView().setQrCodeDescText(mContext.getString(R.string.ride_loading_qrcode));
            getView().loadingQrCode(true, R.mipmap.ride_bg_qrcode_loading);
        }
        mIsAutoRefreshOpen = true;
        mAutoRefreshStartTime = System.currentTimeMillis();
        startRefreshQrCode(0);
    }

    /**
     * Returns false only when the network check is enabled through RideCodeManager and NetUtil
     * reports "offLine", and shows the no-network dialog in that case. The later stages use
     * NetUtil.isConnected instead.
     */
    private boolean checkNet() {

        //有些地方需要跳过网络判断，通过key
        if (!RideCodeManager.isCheckNet()) {
            return true;
        }

        String netType = NetUtil.getNetType(mContext);
        if ("offLine".equals(netType)) {
            getView().showNoNetDialog();
            return false;
        }

        return true;
    }

    /*刷新二维码
     * 下次刷新由二维码的到期时间确定
     */
    private void startRefreshQrCode(long delay) {


        //分为两层，外层先判断
        if (!checkNet()) {
            // Marks the failure so clickRefresh can retry immediately, and hides the code layout.
            // The login and auth checks below return silently without marking failure.
            mIsFail = true;
            getView().showQrCodeLayout(false);
            return;
        }
        // Cleared before any check, so an error shown later belongs to this refresh.
        mErrorCode = "";


        //如果没有登陆、未实名或未开通，都不要请求该接口
        if (!UserManager.getInstance(mContext).isLogin()) {
            return;
        }
        if (!UserManager.getInstance(mContext).getUserInfo().isRealNameAuth()) {
            return;
        }

        if (!UserManager.getInstance(mContext).getUserInfo().isRideCodeOpen()) {
            return;
        }

        // Past the three-minute window the screen settings are released, but the refresh still
        // runs. Example: started 200 s ago gives 200000 ≥ 180000.
        long time = System.currentTimeMillis() - mAutoRefreshStartTime;
        if (time >= AUTOMATIC_REFRESH_TIME_INTERVAL) {
            getView().turnOffKeepScreenOn();
            getView().requestRecoverScreenBrightness();
        }

        //在各种检查通过后进行调用，最大限度的保证只是依照配置进行检查
        checkNFC();

        mIsFail = false;
        mUserId = UserManager.getInstance(mContext).getUserInfo().getUserId();
        // Cancels the previous chain before the visibility check. A hidden page therefore stops
        // its refresh loop here, and setUserVisibleHint(true) starts it again.
        removeDisposable(mRideCodeDisposable);

        if (!mUserVisible) {
            return;
        }

        getView().showQrCodeLayout(true);

        // The delay places the flatMap body on a background scheduler, which is why its view call
        // below goes through mHandler.
        mRideCodeDisposable = Observable.just(0L)
                .delay(delay, TimeUnit.MILLISECONDS)
                .flatMap(new Function<Long, ObservableSource<BaseResponse<ValidateResult>>>() {
                    @Override
                    public ObservableSource<BaseResponse<ValidateResult>> apply(Long aLong) throws Exception {
                        Logger.d("Ride", QrCodeFragmentPresenter.class.getName(), "startRefreshQrCode", "开始请求二维码...");
                        //开始获取二维码
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getView() != null && mContext != null) {
                                    getView().loadingQrCode(false, 0);
                                }
                            }
                        });

                        // Cached pre-validation for this user. checkValidate reuses it only while
                        // it passes and is still inside its duration.
                        final ValidateResult result = RideCodeDataHelper.getValidate(mContext, mUserId);
                        if (checkValidate(result)) {
                            mRequest = false;
                            // Wraps the cached result as a single success response. The
                            // needRefresh flag is set to false, and that value is passed to
                            // saveValidate in the result handler.
                            return new ObservableSource<BaseResponse<ValidateResult>>() {
                                @Override
                                public void subscribe(Observer<? super BaseResponse<ValidateResult>> observer) {
                                    BaseResponse<ValidateResult> response = new BaseResponse<>();
                                    result.setNeedRefresh(false);
                                    response.setResult(result);
                                    response.setErrcode(BaseResponse.SUCCESS);
                                    response.setErrmsg("");
                                    observer.onNext(response);
                                }
                            };
                        } else {
                            // With no usable cache and no connection, this emits a synthetic
                            // response with code "99999". When no cached result exists,
                            // handleResult throws with that code, and handError shows the
                            // no-network dialog for it.
                            if (!NetUtil.isConnected(mContext)) {
                                return new ObservableSource<BaseResponse<ValidateResult>>() {
                                    @Override
                                    public void subscribe(Observer<? super BaseResponse<ValidateResult>> observer) {
                                        BaseResponse<ValidateResult> response = new BaseResponse<>();
                                        response.setResult(result);
                                        response.setErrcode("99999");
                                        response.setErrmsg(mContext.getResources().getString(R.string.ride_request_fail_no_net));
                                        observer.onNext(response);
                                    }
                                };
                            }

                            // A fresh pre-validation from the network. Because mRequest is true,
                            // the trip check is skipped and the offline code is generated straight
                            // from this result.
                            mRequest = true;
                            return RideCodeApi.preValidate(mServiceId, RideCodeManager.getRishCode());
                        }
                    }
                }).
                        subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseApiResultConsumer<BaseResponse<ValidateResult>>() {
                            @Override
                            protected void handleResult(BaseResponse<ValidateResult> result) throws Exception {

                                ValidateResult validateResult = result.getResult();

                                // A passing result goes on to trip validation (cached path) or to
                                // offline-code generation (network path). The stored error is
                                // cleared and the result is saved for later reuse.
                                if (validateResult != null && validateResult.isPass()) {
                                    if (!mRequest) {
                                        startTriValidate(validateResult);
                                    } else {
                                        startGetOfflineCode(result.getResult());
                                    }

                                    RideCodeDataHelper.saveValidateErr(mContext, null, mUserId);
                                    RideCodeDataHelper.saveValidate(mContext, result.getResult(), mUserId, result.getResult().isNeedRefresh());
                                } else {
                                    // The result's reject code and message, when a result exists,
                                    // replace the envelope's own, so the ApiException carries the
                                    // more specific reason.
                                    String errorCode = result.getErrcode();
                                    String errorMsg = result.getErrmsg();
                                    if (validateResult != null) {
                                        errorCode = validateResult.getRejectCode();
                                        errorMsg = validateResult.getRejectMsg();
                                    }
                                    throw new ApiException(errorCode, errorMsg);
                                }
                            }
                        }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                            @Override
                            protected void handleError(Throwable throwable, boolean loginError) throws Exception {
                                // Records the failure in mErrorCode, logs it, routes it to
                                // handError and sends a "prevalidate_fail" trace with the user,
                                // date and message. A non-API error stores "-1" but passes an
                                // empty code to handError, so saveValidateErr is not called for
                                // it.
                                super.handleError(throwable, loginError);

                                Map<String, String> paramsMap = new HashMap<>();
                                paramsMap.put("userId", mUserId);
                                paramsMap.put("failDate", TimeUtil.getCurrDate());
                                if (throwable instanceof ApiException) {
                                    ApiException apiException = (ApiException) throwable;
                                    mErrorCode = apiException.getCode();
                                    String errLog = apiException.getCode() + " " + throwable.getMessage();
                                    paramsMap.put("failMsg", errLog);

                                    Logger.w("ridecode", "QrCodePresenter", "startRefreshQrCode", errLog);

                                    handError(apiException.getCode(), throwable.getMessage(), loginError);
                                } else {
                                    mErrorCode = "-1";
                                    String errLog = throwable.getMessage();
                                    paramsMap.put("failMsg", errLog);

                                    Logger.w("ridecode", "QrCodePresenter", "startRefreshQrCode", errLog);

                                    handError("", throwable.getMessage(), loginError);
                                }

                                TraceManager.getInstance().onEvent("prevalidate_fail", paramsMap);
                            }
                        });

        addDisposable(mRideCodeDisposable);
    }

    /**
     * 请求易通行检查接口
     */
    private void startTriValidate(final ValidateResult result) {

        // Drops any trip request still pending from an earlier refresh.
        removeDisposable(mTripValidateDisposable);

        // With no connection, the trip check is skipped and the offline code is built from the
        // pre-validation alone.
        if (!NetUtil.isConnected(mContext)) {
            startGetOfflineCode(result);
        } else {
            QrCodeUtil.getInstance().checkNeedSynValidate(mContext);

            final TripValidateResult lastTripValidateResult = RideCodeDataHelper.getTripValidate(mContext, mUserId);
            long lastTripValidateTime = RideCodeDataHelper.getTripValidateTime(mContext, mUserId);

            // Example: a cached trip result with duration 120 gives 120000 ms. It is reused if it
            // passes and was saved less than 120 s ago; otherwise a new request is made.
            long tripValidateTime = mTripValidateDuration * 1000;//单位是秒
            if (lastTripValidateResult != null && lastTripValidateResult.getDuration() != 0) {
                tripValidateTime = lastTripValidateResult.getDuration() * 1000;
            }
            if (lastTripValidateResult != null && System.currentTimeMillis() - lastTripValidateTime < tripValidateTime && lastTripValidateResult.isPass()) {
                //上次的检查结果正常
                startGetOfflineCode(result);
            } else {
                // The watchdog is posted before the request, so a request that hangs for 10 s
                // restarts the whole refresh.
                mRequestHandler.postDelayed(mRequestRunnableTrip, mRequestFailureTime * 1000);
                mTripValidateDisposable = RideCodeApi.tripValidate(mServiceId).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseApiResultConsumer<BaseResponse<TripValidateResult>>() {
                            @Override
                            protected void handleResult(BaseResponse<TripValidateResult> response) throws Exception {
                                // The watchdog is removed first, so a slow but successful answer
                                // doesn't trigger a second refresh.
                                mRequestHandler.removeCallbacks(mRequestRunnableTrip);
                                String errorCode = response.getErrcode();
                                String errorMsg = response.getErrmsg();
                                TripValidateResult tripValidateResult = response.getResult();
                                if (tripValidateResult != null) {
                                    errorCode = tripValidateResult.getRejectCode();
                                    errorMsg = tripValidateResult.getRejectMsg();
                                }

                                // Codes that checkOfflineModel allows produce the code, and the
                                // trip result is saved for reuse. Other codes go to handError,
                                // which shows the failure state.
                                mErrorCode = errorCode;
                                // 当不允许使用离线模式的返回码返回时，不再生成二维码
                                if (checkOfflineModel(errorCode)) {
                                    startGetOfflineCode(result);
                                    RideCodeDataHelper.saveTripValidate(mContext, response.getResult(), mUserId);
                                } else {
                                    handError(errorCode, errorMsg, false);
                                }
                            }
                        }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                            //为了检查更为快速,请求错误时，不影响流程
                            @Override
                            protected void handleError(Throwable throwable, boolean loginError) throws Exception {
                                // Non-API errors get code "9999". checkOfflineModel accepts it, so
                                // a network error still produces a code. "0005" or a RISK_ code
                                // sends the error to handError instead, and a "tripvalidate_fail"
                                // trace is sent in every case.
                                super.handleError(throwable, loginError);

                                Map<String, String> paramsMap = new HashMap<>();
                                paramsMap.put("userId", mUserId);
                                paramsMap.put("failDate", TimeUtil.getCurrDate());
                                String errorMsg = throwable.getMessage();
                                String errorCode = "9999";
                                if (throwable instanceof ApiException) {
                                    errorCode = ((ApiException) throwable).getCode();
                                    String errLog = errorCode + " " + errorMsg;
                                    paramsMap.put("failMsg", errLog);
                                } else {
                                    paramsMap.put("failMsg", errorMsg);
                                }

                                mErrorCode = errorCode;

                                Logger.w("ridecode", "QrCodePresenter", "startTriValidate", paramsMap.get("failMsg"));

                                if (checkOfflineModel(errorCode)) {
                                    startGetOfflineCode(result);
                                } else {
                                    handError(errorCode, errorMsg, loginError);
                                }
                                TraceManager.getInstance().onEvent("tripvalidate_fail", paramsMap);

                            }
                        });
            }
        }

        addDisposable(mTripValidateDisposable);
    }


    //返回结果是否可以使用离线模式
    private boolean checkOfflineModel(String errorCode) {
        // Example: null or "" gives true, "1234" gives true, "9999" gives true, "0005" gives false
        // and "RISK_A" gives false. Only those two rejections block the offline code.
        return TextUtils.isEmpty(errorCode) || (!TextUtils.equals("0005", errorCode) && !errorCode.startsWith("RISK_"));
    }


    /**
     * 检查二维码的时间
     */
    private boolean checkValidate(ValidateResult result) {
        // A missing result, a zero duration or a non-passing result forces a network
        // pre-validation.
        if (result == null || result.getDuration() == 0 || !result.isPass()) {
            return false;
        }
        long lastValidateTime = RideCodeDataHelper.getValidateTime(mContext, mUserId);
        long requestValidateVaild = result.getDuration() * 1000;//秒
        // The duration is in seconds. Example: a duration of 60 saved 45 s ago gives 45000 ≤
        // 60000, so it is reused; at exactly 60000 ms it is still reused.
        return System.currentTimeMillis() - lastValidateTime <= requestValidateVaild;

    }

    /**
     * Cancels every stage but leaves mIsAutoRefreshOpen unchanged. Callers set that flag
     * themselves.
     */
    private void stopRefreshQrCode() {
        removeDisposable(mRideCodeDisposable);
        removeDisposable(mBmpDisposable);
        removeDisposable(mTripValidateDisposable);
        mRequestHandler.removeCallbacks(mRequestRunnableTrip);
    }

    /**
     * 按错误码提示用户，风控类错误引导到对应页面
     */
    private void handError(String errorCode, String errorMsg, boolean loginError) {
        if (getView() == null) {
            return;
        }
        // Removing the watchdog keeps a failed trip check from restarting the refresh on its own.
        mRequestHandler.removeCallbacks(mRequestRunnableTrip);
        // Saves the error for this user unless the code is empty or is the no-network code
        // "99999".
        if (!TextUtils.isEmpty(errorCode) && !"99999".equals(errorCode)) {
            RideCodeDataHelper.saveValidateErr(mContext, new ApiException(errorCode, errorMsg), mUserId);
        }
        // Every handled error first shows the failure image, marks mIsFail and stops all stages.
        // Auto refresh stays off until a click, an event or visibility starts it again.
        showLoadQrCodeFail("");

        //无网络
        if ("99999".equals(errorCode)) {
            getView().showAlertDialog(mContext.getResources().getString(R.string.ride_dialog_tips), errorMsg,
                    new CharSequence[]{mContext.getResources().getString(R.string.ride_dialog_konw)},
                    new BaseView.OnAlertDialogCallback() {
                        @Override
                        public void onClick(Context dialogContext, int buttonIndex) {
                            if (buttonIndex == 1) {
                                Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/moneymeal").navigation(mContext);
                            }
                        }
                    });
            return;
        }

        // Login errors stop after the failure image and get no risk dialog.
        if (loginError) {
            return;
        }

        // In each risk dialog below, button index 1 opens the page that resolves that limit:
        // repayment, pay-way setup, balance top-up, card top-up or binding.
        if (RideCodeConstants.RISK_ERROR_CODE.ERROR_CODE_TRIP_UNPAY.equals(errorCode)) {
            String[] buttons = mContext.getResources().getStringArray(R.array.ride_dialog_repayment_buttons);
            getView().showAlertDialog(null, errorMsg, buttons, new BaseView.OnAlertDialogCallback() {
                @Override
                public void onClick(Context dialogContext, int buttonIndex) {
                    if (buttonIndex == 1) {
                        Router.getInstance().buildWithUrl(RideCodeConstants.URL_REPAYMENT).navigation(mContext);
                    }
                }
            });
        } else if (RideCodeConstants.RISK_ERROR_CODE.ERR_CODE_PAYWAY_LIMIT.equals(errorCode)) {
            String[] buttons = mContext.getResources().getStringArray(R.array.ride_dialog_set_payway);
            getView().showAlertDialog(null, errorMsg, buttons, new BaseView.OnAlertDialogCallback() {
                @Override
                public void onClick(Context dialogContext, int buttonIndex) {
                    if (buttonIndex == 1) {
                        Router.getInstance().buildWithUrl(RideCodeConstants.URL_SET_PAY_WAY).navigation(mContext);
                    }
                }
            });
        } else if (RideCodeConstants.RISK_ERROR_CODE.ERR_CODE_BALANCE_LIMIT.equals(errorCode)) {
            String[] buttons = mContext.getResources().getStringArray(R.array.ride_dialog_chargemoney);
            getView().showAlertDialog(null, errorMsg, buttons, new BaseView.OnAlertDialogCallback() {
                @Override
                public void onClick(Context dialogContext, int buttonIndex) {
                    if (buttonIndex == 1) {
                        Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/moneymeal").navigation(mContext);
                    }
                }
            });
        } else if (RideCodeConstants.RISK_ERROR_CODE.ERR_CODE_TIMES_LIMIT.equals(errorCode)) {
            String[] buttons = mContext.getResources().getStringArray(R.array.ride_dialog_chargecard);
            getView().showAlertDialog(null, errorMsg, buttons, new BaseView.OnAlertDialogCallback() {
                @Override
                public void onClick(Context dialogContext, int buttonIndex) {
                    if (buttonIndex == 1) {
                        Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/cardmeal").navigation(mContext);
                    }
                }
            });
        } else if (RideCodeConstants.RISK_ERROR_CODE.ERR_CODE_CHANNEL_LIMIT.equals(errorCode)) {
            String[] buttons = mContext.getResources().getStringArray(R.array.ride_dialog_bindcard);
            getView().showAlertDialog(null, errorMsg, buttons, new BaseView.OnAlertDialogCallback() {
                @Override
                public void onClick(Context dialogContext, int buttonIndex) {
                    if (buttonIndex == 1) {
                        Router.getInstance().buildWithUrl(RideCodeConstants.URL_SET_PAY_WAY).navigation(mContext);
                    }
                }
            });
        } else if (RideCodeConstants.RISK_ERROR_CODE.ERR_CODE_DIGITAL_LIMIT.equals(errorCode)) {
            // With neither module, only a confirm dialog is shown. With exactly one module, that
            // module's top-up dialog is shown. With both modules, none of these branches runs and
            // no dialog appears.
            if (!mHasCardModule && !mHasMoneyModule) {
                if (getView() != null) {
                    getView().showAlertDialog(null, errorMsg,
                            new String[]{mContext.getResources().getString(R.string.bwt_confirm)},
                            new BaseView.OnAlertDialogCallback() {
                                @Override
                                public void onClick(Context dialogContext, int buttonIndex) {
                                }
                            });
                }
            } else if (!mHasCardModule || !mHasMoneyModule) {
                if (mHasMoneyModule) {
                    String[] buttons = mContext.getResources().getStringArray(R.array.ride_dialog_chargemoney);
                    getView().showAlertDialog(null, errorMsg, buttons, new BaseView.OnAlertDialogCallback() {
                        @Override
                        public void onClick(Context dialogContext, int buttonIndex) {
                            if (buttonIndex == 1) {
                                Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/moneymeal").navigation(mContext);
                            }
                        }
                    });
                } else {
                    String[] buttons = mContext.getResources().getStringArray(R.array.ride_dialog_chargecard);
                    getView().showAlertDialog(null, errorMsg, buttons, new BaseView.OnAlertDialogCallback() {
                        @Override
                        public void onClick(Context dialogContext, int buttonIndex) {
                            if (buttonIndex == 1) {
                                Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/cardmeal").navigation(mContext);
                            }
                        }
                    });
                }
            }
        } else if (RideCodeConstants.RISK_ERROR_CODE.ERR_CODE_UNPAY_LIMIT.equals(errorCode) || RideCodeConstants.RISK_ERROR_CODE.ERR_CODE_TRIP_LIMIT.equals(errorCode)) {
            getView().showAlertDialog(null, errorMsg,
                    new String[]{mContext.getResources().getString(R.string.bwt_cancel),
                            mContext.getResources().getString(R.string.bwt_confirm)},
                    new BaseView.OnAlertDialogCallback() {
                        @Override
                        public void onClick(Context dialogContext, int buttonIndex) {
                            if (buttonIndex == 1) {
                                Router.getInstance().buildWithUrl(RideCodeConstants.URL_MY_TRIP)
                                        .withString("title", mContext.getResources().getString(R.string.ride_router_trip))
                                        .navigation(mContext);
                            }
                        }
                    });
        } else {
            // Any other code shows the generic request-failed dialog and also toasts the server's
            // message.
            getView().showAlertDialog(mContext.getResources().getString(R.string.ride_dialog_tips),
                    mContext.getResources().getString(R.string.ride_request_fail),
                    new CharSequence[]{mContext.getResources().getString(R.string.ride_dialog_konw)},
                    new BaseView.OnAlertDialogCallback() {
                        @Override
                        public void onClick(Context dialogContext, int buttonIndex) {
                            if (buttonIndex == 1) {
                                Router.getInstance().buildWithUrl("msx://m.torderix.com/wallet/moneymeal").navigation(mContext);
                            }
                        }
                    });
            getView().toastMessage(errorMsg);
        }
    }

    //生成二维码前需要的参数
    //二维码的生成结果
    static class QrCodeInfo {
        /**
         * Stays null when the code data is empty or the renderer fails. The subscriber treats null
         * as a render failure.
         */
        public Bitmap bitmap;
        public String msg;
        public String qrcode;
        public String logoUrl;
        public String inOrOutNotice;
        /**
         * The value is in seconds; the subscriber multiplies it by 1000L before using it as the
         * next delay.
         */
        public int refreshTime;  //二维码到期时间
    }


    private void generateQrCode(final QrCodeResult result) {

        // Replaces any render still pending, so only the newest code reaches the view.
        removeDisposable(mBmpDisposable);
        mBmpDisposable = Observable.create(new ObservableOnSubscribe<QrCodeInfo>() {
            @Override
            public void subscribe(ObservableEmitter<QrCodeInfo> emitter) throws Exception {
                QrCodeInfo qrCodeInfo = new QrCodeInfo();
                qrCodeInfo.qrcode = result.getQrcode_data();
                qrCodeInfo.logoUrl = result.getIcon_url();
                qrCodeInfo.inOrOutNotice = result.getInorout_notice();
                qrCodeInfo.refreshTime = result.getRefresh_time();
                // Empty code data emits an info object with neither a bitmap nor a message, which
                // takes the failure branch.
                if (!TextUtils.isEmpty(qrCodeInfo.qrcode)) {
                    if (!TextUtils.isEmpty(mQrCodeFilePath)) {
                        File file = new File(mQrCodeFilePath);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    // The timestamp prefix gives each render a new file name in the app's private
                    // files directory.
                    mQrCodeFilePath = mContext.getFileStreamPath(System.currentTimeMillis() + CACHE_QR_CODE_FILE_NAME).getPath();
                    Logger.d("Ride", getClass().getName(), "generateQrCode", "filePath = " + mQrCodeFilePath);

                    String resultMsg = "";
                    // Format "03" means the code data is hex: it is turned into bytes and encoded
                    // as a binary QR. Any other format is encoded as text. Both renderers report
                    // success with the string "true".
                    if (TextUtils.equals("03", result.getQrcodeFormat())) {
                        resultMsg = QRCodeUtil.createQrImageWithbytesNew(HexUtil.toByte(result.getQrcode_data()), 300, 300, mQrCodeFilePath);
                    } else {
                        resultMsg = com.torderix.metro.qrcode.utils.QRCodeUtil.createQRImageWithMsg(result.getQrcode_data(), 300, 300, null, mQrCodeFilePath);
                    }
                    Logger.d("Ride", getClass().getName(), "generateQrCode", "二维码创建：" + resultMsg);

                    if ("true".equals(resultMsg)) {
                        qrCodeInfo.bitmap = BitmapFactory.decodeFile(mQrCodeFilePath);
                    } else {
                        Logger.i("i", RideCodeActivity.class.getName(), "generateQrCode", "二维码图片生成失败：" + resultMsg);
                        qrCodeInfo.msg = resultMsg;
                    }
                }
                emitter.onNext(qrCodeInfo);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<QrCodeInfo>() {
                    @Override
                    public void accept(QrCodeInfo info) throws Exception {
                        if (getView() == null) {
                            return;
                        }

                        if (info.bitmap != null) {
                            // Success time that startAutoRefresh uses to work out the remaining
                            // delay.
                            mLastRefreshTime = System.currentTimeMillis();
                            getView().loadQrCodeSuccess(info.bitmap);
                            getView().setQrCodeDescText(info.inOrOutNotice);
                            getView().showLogo(View.VISIBLE, TextUtils.isEmpty(info.logoUrl) ? null : Uri.parse(info.logoUrl));

                            // A positive refresh time replaces the interval; for example 60 gives
                            // 60000 ms. Zero keeps the previous interval.
                            if (info.refreshTime > 0) {
                                long time = info.refreshTime * 1000L;
                                if (time != mAutomaticRefreshTimeInterval) {
                                    Logger.d("Ride", QrCodeFragmentPresenter.class.getName(), "generateQrCode", "time = " + time + ", autoRefreshTime = " + mAutomaticRefreshTimeInterval);
                                    Logger.d("Ride", QrCodeFragmentPresenter.class.getName(), "generateQrCode", "refresh time changed...");
                                }
                                mAutomaticRefreshTimeInterval = time;
                            }
                            //自动刷新二维码有时间的限制
                            if (System.currentTimeMillis() - mAutoRefreshStartTime >= AUTOMATIC_REFRESH_TIME_INTERVAL) {
                                // Both branches schedule the next refresh after the interval. Past
                                // the three-minute window, the flag is also cleared and the screen
                                // settings released.
                                mIsAutoRefreshOpen = false;
                                getView().turnOffKeepScreenOn();
                                getView().requestRecoverScreenBrightness();
                                startRefreshQrCode(mAutomaticRefreshTimeInterval);
                            } else {
                                startRefreshQrCode(mAutomaticRefreshTimeInterval);
                            }
                        } else {
                            // Failure handling depends on mCodeSize: with the first two failures
                            // only the failure image is shown, and from the third failure on the
                            // "sorry" dialog is shown as well.
                            if (mCodeSize <= 200) {
                                getView().showAlertDialog(mContext.getString(R.string.ride_sorry), mContext.getString(R.string.ride_create_qrcode_fail), null, null);
                            }
                            if (mCodeSize < 200) {
                                mCodeSize = 200;
                                Map<String, String> paramsMap = new HashMap<>();
                                paramsMap.put("failMsg", "" + info.msg + "-finally fail.");
                                TraceManager.getInstance().onEvent("create_code_fail", paramsMap);
                            }
                            mCodeSize = mCodeSize - 50;
                            showLoadQrCodeFail("");
                        }
                    }
                }, new Consumer<Throwable>() {
                    // A rendering exception ends in the failure state, with the exception's
                    // message shown.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (getView() != null) {
                            showLoadQrCodeFail(throwable.getMessage());
                        }
                    }
                });
        addDisposable(mBmpDisposable);
    }


    //生成离线二维码
    private void startGetOfflineCode(final ValidateResult validateResult) {
        // Builds the SDK request from the card id and service scope held by RideCodeManager and
        // the current user id.
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.cardId = RideCodeManager.getCardId();
        requestInfo.serviceScope = RideCodeManager.getServiceScope();
        requestInfo.userId = mUserId;
        BwtTravelSdk.getInstance().getQrCode(requestInfo, new OnGetQrCodeCallBack() {
            @Override
            public void onSuccess(com.torderix.newsdk.qrcode.entity.QrCodeResult qrCodeResult) {
                Logger.d("rideCode", QrCodeFragmentPresenter.class.getName(), "startGetOfflineCode", "startGetOfflineCode-->success");
                QrCodeResult result = new QrCodeResult();
                result.setIcon_url(validateResult.getIconUrl());
                // The refresh time is the smaller of the SDK expiry and the pre-validation refresh
                // time. Example: expiry 60 and refresh 30 gives 30.
                result.setRefresh_time(qrCodeResult.getExpiresIn());
                if (validateResult.getRefreshTime() < qrCodeResult.getExpiresIn()) {
                    result.setRefresh_time(validateResult.getRefreshTime());
                }
                String tempNotice = mContext.getResources().getString(R.string.ride_in_or_our_notice);
                // The notice is formatted with the refresh seconds only when the localized text
                // contains a placeholder.
                if (tempNotice.contains("%")) {
                    result.setInorout_notice(String.format(tempNotice, "" + result.getRefresh_time()));
                } else {
                    result.setInorout_notice(tempNotice);
                }
                result.setQrcode_data(qrCodeResult.getQrcodeData());
                result.setQrcodeFormat(qrCodeResult.getQrcodeFormat());

                // Skips rendering once the view is gone.
                if (getView() == null) {
                    return;
                }

                generateQrCode(result);
            }

            // Logs the SDK failure, stores its code and sends an "offlineqrcode_fail" trace.
            // Without a connection, checkNetWork shows the no-network dialog; otherwise the code
            // is mapped to a message.
            @Override
            public void onFail(String errCode, String errMsg) {

                String errLog = errCode + " " + errMsg;
                Logger.w("ridecode", "QrCodePresenter", "startGetOfflineCode", errLog);

                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("userId", mUserId);
                paramsMap.put("failDate", TimeUtil.getCurrDate());
                paramsMap.put("failMsg", errLog);
                mErrorCode = errCode;
                TraceManager.getInstance().onEvent("offlineqrcode_fail", paramsMap);

                if (!checkNetWork()) {
                    return;
                }
                handleQrCodeErr(errCode);
            }
        });

    }


    //按sdk的错误码显示失败信息
    private void handleQrCodeErr(final String errorCode) {
        if (getView() == null) {
            return;
        }
        // Codes the switch doesn't list keep this unknown-error message.
        String errMsg = mContext.getResources().getString(R.string.ride_sdk_err_unkown);

        switch (errorCode) {
            case RideCodeConstants.RIDE_SDK_ERR_CODE.CREATE_OFFLINECODE_FAIL:
                errMsg = mContext.getResources().getString(R.string.ride_sdk_err_createqrcodefail);
                break;
            case RideCodeConstants.RIDE_SDK_ERR_CODE.NET_ERROR:
                errMsg = mContext.getResources().getString(R.string.ride_sdk_err_nonetwork);
                break;
            case RideCodeConstants.RIDE_SDK_ERR_CODE.CLOCK_FAIL:
                errMsg = mContext.getResources().getString(R.string.ride_sdk_err_clockfail);
                break;
            case RideCodeConstants.RIDE_SDK_ERR_CODE.RULE_FAIL:
                errMsg = mContext.getResources().getString(R.string.ride_sdk_err_rulefail);
                break;
            case RideCodeConstants.RIDE_SDK_ERR_CODE.ILLEGAL_REQUEST:
                errMsg = mContext.getResources().getString(R.string.ride_sdk_err_illegalrequest);
                break;
            case RideCodeConstants.RIDE_SDK_ERR_CODE.USER_NOT_FOUND:
                errMsg = mContext.getResources().getString(R.string.ride_sdk_err_usernotfound);
                break;
            case RideCodeConstants.RIDE_SDK_ERR_CODE.PARAMETER_ERROR:
                errMsg = mContext.getResources().getString(R.string.ride_sdk_err_parametererr);
                break;
            case RideCodeConstants.RIDE_SDK_ERR_CODE.GET_CITYS_FAIL:
                errMsg = mContext.getResources().getString(R.string.ride_sdk_err_getcityfail);
                break;
            case RideCodeConstants.RIDE_SDK_ERR_CODE.SERVER_ERROR:
                errMsg = mContext.getResources().getString(R.string.ride_sdk_err_servererr);
                break;
            case RideCodeConstants.RIDE_SDK_ERR_CODE.INIT_FAIL:
                errMsg = mContext.getResources().getString(R.string.ride_sdk_err_initfail);
                break;

            case RideCodeConstants.RIDE_SDK_ERR_CODE.SDKAUTH_FAIL:
                errMsg = mContext.getResources().getString(R.string.ride_request_fail_and_retry);
                break;
        }


        // The code that onFail stored in mErrorCode is appended, so the shown text ends with the
        // SDK code.
        final String msg = errMsg + mErrorCode;

        // Posted to the main looper so the report dialog and failure image are shown on the UI
        // thread, whatever thread the SDK callback runs on.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                getView().showReportDialog(errorCode);
                showLoadQrCodeFail(msg);
            }
        });
    }

    private void showLoadQrCodeFail(String errMsg) {
        // The flag is set even when the view is gone, so a later click can always retry.
        mIsFail = true;
        if (getView() == null) {
            return;
        }
        getView().showLogo(View.GONE, null);
        getView().loadQrCodeFail(R.mipmap.ride_qrcode_fail, errMsg);
        mIsAutoRefreshOpen = false;
        stopRefreshQrCode();
    }

    /**
     * Returns false when not connected, and in that case posts a dialog and the failure state to
     * the main thread.
     */
    private boolean checkNetWork() {
        if (!NetUtil.isConnected(mContext)) {
            if (getView() != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getView().dismissDialog();
                        getView().showAlertDialog(mContext.getResources().getString(R.string.ride_dialog_tips), mContext.getResources().getString(R.string.ride_request_fail_no_net), new CharSequence[]{mContext.getResources().getString(R.string.bwt_confirm)}, new BaseView.OnAlertDialogCallback() {
                            @Override
                            public void onClick(Context dialogContext, int buttonIndex) {
                            }
                        });
                        showLoadQrCodeFail("");
                    }
                });
            }
            return false;
        }
        return true;
    }

    //二维码存储的文件名字
    private static final String CACHE_QR_CODE_FILE_NAME = "qr_code.jpg";

    //接到推送后，重新刷新二维码
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceivePush(PushEvent event) {
        Logger.d("Ride", QrCodeFragmentPresenter.class.getName(), "onEventReceivePush", "receive ride push event，type = " + event.type);
        // Type 1 restarts the refresh at once and opens a new three-minute window.
        if (event.type == 1) {
            mIsAutoRefreshOpen = true;
            mAutoRefreshStartTime = System.currentTimeMillis();
            startRefreshQrCode(0);
        }
    }

    //广告页跳转的EventBus
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceivePushAd(CommBizEvent event) {
        // Acts on the first "PushAdEvent" after onResume only. It first restarts the refresh, then
        // parses the event content as JSON with optional "customInfo" and "content" strings.
        if (event == null || hasShowAdPage)
            return;
        if ("PushAdEvent".equals(event.key)) {
            hasShowAdPage = true;
            mIsAutoRefreshOpen = true;
            mAutoRefreshStartTime = System.currentTimeMillis();
            startRefreshQrCode(0);
            String value = event.content;
            Logger.d("onEventReceivePushAd", QrCodeFragmentPresenter.class.getName(), "onEventReceivePushAd", value);

            if (TextUtils.isEmpty(value))
                return;
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(value);
                String contentResult = null;
                String customInfo = null;
                JSONObject jsonInfo = null;
                CustomInfo pushCustomInfo = null;
                if (jsonObject.has("customInfo")) {
                    try {
                        customInfo = jsonObject.getString("customInfo");
                        if (!StringUtil.isEmpty(customInfo)) {
                            // customInfo is parsed twice: as a JSONObject, kept for the v2
                            // payload, and through Gson into CustomInfo, whose absence ends the
                            // handler.
                            jsonInfo = new JSONObject(customInfo);
                            pushCustomInfo = new Gson().fromJson(customInfo, CustomInfo.class);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (jsonObject.has("content")) {
                    contentResult = jsonObject.getString("content");
                }

                if (pushCustomInfo == null) {
                    return;
                } else {
                    pushCustomInfo.setContent(contentResult);
                }

                // The ad page is opened only when the named route resolves to a class with a
                // non-empty activity name.
                RouteInfo routeInfo = Router.getInstance().buildWithName("BWTInStationADPush");
                if (routeInfo.getRouteClass() != null) {
                    if (TextUtils.isEmpty(routeInfo.getRouteClass().activityClass)) {
                        return;
                    }
                } else {
                    return;
                }

                try {
                    String url = routeInfo.getUri().toString();

                    // Keeps everything after the first "=" in the route's URI and URL-decodes it.
                    // Example: "a?u=p%2Fq" becomes "p/q".
                    url = url.substring(url.indexOf("=") + 1, url.length());
                    url = URLDecoder.decode(url);
                    // For v2, the whole customInfo JSON, with content and application type added,
                    // is URL-encoded as one parameter for the hybrid page. Otherwise the
                    // individual fields are appended unencoded for the web page.
                    if (pushCustomInfo.getVersion() != null && !pushCustomInfo.getVersion().isEmpty() && "v2".equals(pushCustomInfo.getVersion())) {
                        if (jsonInfo != null) {
                            jsonInfo.put("content", contentResult);
                            jsonInfo.put("application_type", PushConstants.getApplicationType());
                            customInfo = jsonInfo.toString();
                        } else {
                            customInfo = "";
                        }

                        url = url + "?info=" + URLEncoder.encode(customInfo);

                        Router.getInstance().buildWithUrl("msx://m.torderix.com/hybird").withString("url", url).navigation();
                    } else {
                        url = url + "?content=" + pushCustomInfo.getContent() + "&in_out=" + pushCustomInfo.getInOut()
                                + "&trip_no=" + pushCustomInfo.getTripNo() + "&station_id=" + pushCustomInfo.getStationId()
                                + "&station_no=" + pushCustomInfo.getStationNo() + "&city_id=" + pushCustomInfo.getCityId()
                                + "&application_type=" + pushCustomInfo.getApplicationType();

                        Router.getInstance().buildWithUrl("msx://m.torderix.com/webview").withString("url", url).navigation();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //comm event bus
    private boolean mScreenShotDialog = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventComm(CommBizEvent event) {
        // Shows one screenshot warning at a time, only while visible and logged in. Clicking the
        // button re-arms the dialog. The code is then cancelled and a new one requested after one
        // second.
        if ("ScreenShot".equals(event.key)) {
            if (mScreenShotDialog)
                return;
            if (!mUserVisible || !UserManager.getInstance(mContext).isLogin()) {
                return;
            }

            mScreenShotDialog = true;
            getView().showAlertDialog(mContext.getString(R.string.ride_screen_shot_title), mContext.getString(R.string.ride_screen_shot_desc),
                    new CharSequence[]{
                            mContext.getString(R.string.ride_confirm)
                    }, new BaseView.OnAlertDialogCallback() {
                        @Override
                        public void onClick(Context dialogContext, int buttonIndex) {
                            mScreenShotDialog = false;
                        }
                    });

            stopRefreshQrCode();
            startRefreshQrCode(1000);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoRefresh(UserInfoRefreshEvent event) {
        // Re-evaluates the user status, which can start or stop the refresh. onEventComm also
        // posts this event after a real-name check succeeds.
        updateUserStatus();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceStateChange(DeviceStateChangeEvent event) {
        if (event.getStateType() == DeviceStateChangeEvent.StateType.NETWORK) {
            // Shows the network warning when the network state switches off and hides it when it
            // comes back.
            getView().showNetWarning(event.getState() == DeviceStateChangeEvent.State.OFF);
        }
    }


    private void updateUserStatus() {
        // Orders the status checks as login, then real-name auth, then ride-code opening; the
        // first check that fails sets the status.
        mUserId = UserManager.getInstance(mContext).getUserInfo().getUserId();

        if (!UserManager.getInstance(mContext).isLogin()) {
            //非登录状态
            mUserStatus = STATUS_UNLOGIN;
        } else {
            if (!UserManager.getInstance(mContext).getUserInfo().isRealNameAuth()) {
                mUserStatus = STATUS_UNAUTHID;
            } else {
                if (!UserManager.getInstance(mContext).getUserInfo().isRideCodeOpen()) {
                    mUserStatus = STATUS_AUTHID;
                } else {
                    mUserStatus = STATUS_OPENED;
                }
            }
        }

        //未实名时先向服务端查询实名状态
        if (mUserStatus == STATUS_UNAUTHID) {
            // A query already in flight makes this call a no-op.
            if (mAuthStatusDisposable != null)
                return;

            getView().showLoadingDialog("", "加载中...");
            mAuthStatusDisposable = UserAuthApi.authStatus().subscribe(new BaseApiResultConsumer<BaseResponse<AuthStatusEntity>>() {
                @Override
                protected void handleResult(BaseResponse<AuthStatusEntity> response) throws Exception {
                    super.handleResult(response);

                    getView().dismissLoadingDialog();
                    mAuthStatusDisposable = null;


                    // A confirmed real-name auth is saved and announced. onUserInfoRefresh then
                    // runs this method again, which now reaches STATUS_AUTHID or STATUS_OPENED.
                    if(response.getResult() != null && response.getResult().isAuthSuccess()){
                        BwtUserInfo bwtUserInfo = UserManager.getInstance(mContext).getUserInfo();
                        bwtUserInfo.setRealNameAuth(true);
                        UserManager.getInstance(mContext).updateOrSaveUserInfo(bwtUserInfo);
                        EventBus.getDefault().post(new UserInfoRefreshEvent());

                        return;
                    }

                    // If the server doesn't confirm auth, or the query fails, the page follows the
                    // locally known status, which shows the guide dialog.
                    refreshByUserStatus();
                }
            }, new BaseApiErrorConsumer<Throwable>(mContext, getView()) {
                @Override
                protected void handleError(Throwable throwable, boolean loginError) throws Exception {
                    super.handleError(throwable, loginError);
                    getView().dismissLoadingDialog();
                    mAuthStatusDisposable = null;
                    refreshByUserStatus();
                }
            });

        } else {
            refreshByUserStatus();
        }
    }


    private static final int STATUS_UNLOGIN = 0; //未登录
    private static final int STATUS_UNAUTHID = 1;//已登陆未实名
    private static final int STATUS_AUTHID = 2; //已实名未开通
    private static final int STATUS_OPENED = 3; //已经开通


    private void refreshByUserStatus() {

        // Every status short of fully opened hides the code, shows the guide dialog and stops all
        // stages. Opened starts auto refresh. The initial -1 does nothing.
        switch (mUserStatus) {
            case STATUS_UNAUTHID:
            case STATUS_AUTHID:
            case STATUS_UNLOGIN: {
                getView().showQrCodeLayout(false);
                getView().showGuideDialog();
                stopRefreshQrCode();

            }
            break;

            case STATUS_OPENED: {

                getView().dismissDialog();
                startAutoRefresh();
            }
            break;

            default:

                break;

        }
    }

    private boolean hasNFCWaringShowed = false;

    /**
     * Warns about NFC at most once per presenter. The flag is set before the adapter is checked,
     * so a device without NFC isn't checked again.
     */
    private void checkNFC() {
        if (!RideCodeManager.isCheckNFC()) {
            return;
        }

        if (hasNFCWaringShowed) {
            return;
        }
        hasNFCWaringShowed = true;

        NfcManager nfcManager = (NfcManager) mContext.getSystemService(Context.NFC_SERVICE);
        if (nfcManager != null) {
            NfcAdapter nfcAdapter = nfcManager.getDefaultAdapter();
            // The warning appears only when an adapter exists and is enabled.
            if (nfcAdapter != null && nfcAdapter.isEnabled()) {
                getView().showNFCWarningDialog();
            }
        }
    }

}
