/*
 * A process-wide cache of the logged-in user's account detail. updateAccountInfoFromService
 * fetches it only when logged in and allows just one request in flight, using mDisposable as the
 * guard. On success it stores the returned detail, or an empty bean when the result is null, then
 * posts HomeBusinessAccountChangedEvent. On failure it only releases the guard, so the previous
 * detail stays and no event is posted.
 */
package com.torderix.metro.homebusiness.data;

import com.torderix.business.api.BusinessApi;
import com.torderix.business.model.AccountResponse;
import com.torderix.metro.base.mvp.consumer.BaseApiResultConsumer;
import com.torderix.metro.homebusiness.event.HomeBusinessAccountChangedEvent;
import com.torderix.metro.sharedata.UserManager;
import com.torderix.metro.sharedata.model.BaseResponse;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：用户信息帮助类
 */

public class HomeUserDataHelper {

    /**
     * Null until first set or fetched. After any successful fetch or clear it is non-null, because
     * clearing stores an empty bean.
     */
    private AccountResponse.AccountDetailBean mAccountDetail;

    private Disposable mDisposable;

    public AccountResponse.AccountDetailBean getAccountDetail() {
        return mAccountDetail;
    }

    public void setAccountDetail(AccountResponse.AccountDetailBean accountDetail) {
        mAccountDetail = accountDetail;
    }

    public void updateAccountInfoFromService() {
        // A request is already running; callers get no second request or callback.
        if (mDisposable != null) {
            return;
        }
        if (!UserManager.getInstance(null).isLogin()) {
            return;
        }
        mDisposable = BusinessApi.getPointSendAndCarBen()
                .subscribe(new BaseApiResultConsumer<BaseResponse<AccountResponse>>() {
                    @Override
                    protected void handleResult(BaseResponse<AccountResponse> accountResponseBaseResponse) throws Exception {
                        if (accountResponseBaseResponse.getResult() != null) {
                            HomeUserDataHelper.this.mAccountDetail = accountResponseBaseResponse.getResult()
                                    .getAccountDetail();
                        } else {
                            // A null result is stored as an empty bean rather than null.
                            HomeUserDataHelper.this.clearAccountDetail();
                        }
                        EventBus.getDefault().post(new HomeBusinessAccountChangedEvent());
                        // The guard is released only after the event is posted, allowing the next
                        // fetch.
                        mDisposable = null;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failure keeps the previous detail and posts no event.
                        mDisposable = null;
                    }
                });
    }

    public void clearAccountDetail() {
        mAccountDetail = new AccountResponse.AccountDetailBean();
    }

    private HomeUserDataHelper() {

    }

    private static class HomeUserDataHelperHolder {
        private static final HomeUserDataHelper sInstance = new HomeUserDataHelper();
    }

    public static HomeUserDataHelper getInstance() {
        return HomeUserDataHelperHolder.sInstance;
    }
}
