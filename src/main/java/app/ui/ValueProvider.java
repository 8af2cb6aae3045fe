package app.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.hook.AppConfig;
import app.hook.CrashTestHelper;
import app.hook.MathUtil;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.ArrayList;

/**
 * One class for many small tasks, chosen by selector. Some cases perform a side effect and return
 * Unit.INSTANCE. Others return the current static value, read at call time.
 */
public final class ValueProvider implements Function0 {
    public final int selector;

    public ValueProvider(int selector) {
        this.selector = selector;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                // A new main-thread Handler is created on every invoke; case 5 does the same.
                return new Handler(Looper.getMainLooper());
            case 1:
                return null;
            case 2:
                return Boolean.FALSE;
            case 3:
                return Unit.INSTANCE;
            case 4:
                // The dialog reference is cleared before the switches are synced.
                CrashTestHelper.dialogRef = null;
                CrashTestHelper.syncSwitches();
                return Unit.INSTANCE;
            case 5:
                return new Handler(Looper.getMainLooper());
            case 6:
                return AppConfig.pendingValue;
            case 7:
                return MathUtil.keepEnabled;
            case 8:
                AppConfig.resetMap(AppConfig.cacheA);
                return Unit.INSTANCE;
            case 9:
                return AppConfig.pendingState;
            case 10:
                AppConfig.resetMap(AppConfig.cacheB);
                return Unit.INSTANCE;
            case 11:
                return AppConfig.valueR;
            case 12:
                AppConfig.resetMap(AppConfig.cacheC);
                return Unit.INSTANCE;
            case 13:
                return AppConfig.valueS;
            case 14:
                AppConfig.resetMap(AppConfig.cacheD);
                return Unit.INSTANCE;
            case 15:
                return AppConfig.valueT;
            case 16:
                AppConfig.resetMap(AppConfig.cacheE);
                return Unit.INSTANCE;
            case 17:
                return AppConfig.valueW;
            case 18:
                // The enabled flag is set before hookedFlag is applied.
                AppConfig.setEnabledFlag(true);
                AppConfig.applyFlag(AppConfig.hookedFlag);
                return Unit.INSTANCE;
            case 19:
                return AppConfig.valueC;
            case 20:
                // The result of collectViews is cast to ArrayList of View before each view is
                // refreshed.
                for (View view : (ArrayList<View>) AppConfig.collectViews()) {
                    AppConfig.refreshView(view);
                }
                return Unit.INSTANCE;
            case 21:
                return AppConfig.valueB;
            case 22:
                return AppConfig.valueD;
            case 23:
                return AppConfig.valueE;
            case 24:
                return AppConfig.valueF;
            case 25:
                return AppConfig.valueU;
            case 26:
                return AppConfig.valueDefault;
            case 27:
                return AppConfig.valueV;
            case 28:
                return AppConfig.valueI;
            // Any selector above 28, or below 0, returns valueJ.
            default:
                return AppConfig.valueJ;
        }
    }
}
