/*
 * Ends the intro flow. toNextPage logs a trace event, opens the home page, records the intro as
 * seen for the current app version, clears the first-install flag, notifies any GoIntroController
 * and finishes the activity.
 */
package com.torderix.metro.lanuch.intro;

import android.app.Activity;
import android.content.Context;

import com.torderix.metro.R;
import com.torderix.metro.base.trace.TraceManager;
import com.torderix.metro.lanuch.GoIntroController;
import com.torderix.metro.lanuch.StartUpManager;
import com.torderix.metro.lanuch.Util.SpUtil;
import com.torderix.metro.sharedata.sp.SharePreference;
import com.torderix.metro.tools.CommonUtil;
import com.torderix.router.RouteConsts;
import com.torderix.router.Router;

public class IntroPresenter extends IntroContract.Presenter {

    private static final String TAG = "CityListPresenter";

    private Context mContext;

    /**
     * The context must be an Activity, because toNextPage casts it to finish it; both intro
     * activities pass themselves.
     */
    public IntroPresenter(Context context) {
        mContext = context;
    }



    @Override
    public void detachView() {
        super.detachView();
    }

    @Override
    public void toNextPage() {
        TraceManager.getInstance().onEvent(mContext.getResources().getString(R.string.startup_trace_manager));
        Router.getInstance().buildWithUrl(RouteConsts.URL_HOME_PAGE).navigation(mContext);
        //首次安装应用完成启动页操作
        SpUtil.saveHasGoToIntro(mContext, CommonUtil.getVersion(mContext));
        SharePreference.getInstance().setFirstInstallStatus(false);
        GoIntroController goIntroController = StartUpManager.getGoIntroController();
        // The controller is optional; without one this hook is skipped.
        if(goIntroController != null){
            goIntroController.hasGoIntro();
        }
        ((Activity) mContext).finish();

    }
}
