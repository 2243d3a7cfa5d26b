/*
 * Sets up the business module at startup in three steps. First it initializes ToolBox with the
 * context. Next it registers a named HTTP strategy that reuses the gateway's configuration. Last
 * it adds loading-status callbacks to the shared LoadingConfig. ToolBox is initialized first, and
 * AdRecommendBannerViewBinder later reads display metrics through it.
 */
package com.torderix.business;

import android.content.Context;

import com.torderix.business.net.BusinessGatewayHeaderStrategy;
import com.torderix.business.utils.ToolBox;
import com.torderix.business.widget.startloading.Empty;
import com.torderix.business.widget.startloading.Start;
import com.torderix.business.widget.startloading.StatusStartSu;
import com.torderix.loading.LoadingConfig;
import com.torderix.loading.callback.StatusEmpty;
import com.torderix.loading.callback.StatusError;
import com.torderix.loading.callback.StatusNoNet;
import com.torderix.loading.callback.StatusStart;
import com.torderix.loading.callback.StatusSuccess;
import com.torderix.metro.logger.Logger;
import com.torderix.metro.network.BwtHttpConfig;
import com.torderix.metro.network.BwtHttpManager;
import com.torderix.metro.network.strategy.HttpStrategyContext;
import com.torderix.metro.network.strategy.impl.DefaultInstanceStrategy;
import com.torderix.metro.network.strategy.impl.GatewaySignatureStrategy;

public class BwtBusinessModule {

    public void init(Context context) {
        Logger.e("BwtBusinessModule", getClass().getSimpleName(), "init", context.toString());
        ToolBox.init(context);
        addHttpStrategy();

        // Eight status callbacks are chained onto one LoadingConfig: the five library ones, then
        // the module's own Start, Empty and StatusStartSu.
        LoadingConfig.getInstance(context)
                .addStatus(new StatusStart())
                .addStatus(new StatusEmpty())
                .addStatus(new StatusNoNet())
                .addStatus(new StatusError())
                .addStatus(new StatusSuccess())
                .addStatus(new Start())
                .addStatus(new Empty())
                .addStatus(new StatusStartSu());
    }

    private void addHttpStrategy() {
        BusinessGatewayHeaderStrategy businessGatewayHeaderStrategy = new BusinessGatewayHeaderStrategy();
        GatewaySignatureStrategy signatureStrategy = new GatewaySignatureStrategy();
        // The same name is used for the config added at the end of this method, so both strings
        // should be changed together.
        HttpStrategyContext strategyContext = new HttpStrategyContext("suzhou_http_strategy");
        strategyContext.setHeaderStrategy(businessGatewayHeaderStrategy);
        strategyContext.setSignatureStrategy(signatureStrategy);
        strategyContext.setInstanceStrategy(new DefaultInstanceStrategy());
        // This is the config already registered under GATEWAY. Requests using this strategy
        // therefore share the gateway's settings while applying the business header and gateway
        // signature strategies.
        BwtHttpConfig gateway = BwtHttpManager.getInstance().getHttpConfig(BwtHttpManager.GATEWAY);
        BwtHttpManager.getInstance().addHttpStrategy(strategyContext);
        BwtHttpManager.getInstance().addHttpConfig("suzhou_http_strategy", gateway);
    }
}
