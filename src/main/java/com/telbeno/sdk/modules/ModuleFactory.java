/*
 * Lazily created process-wide registry of plugin modules, keyed by class name. getModule creates
 * each module by reflection on first request and reuses it afterwards. checkAllModule initialises
 * the rebate module, and getFloatName asks that module for a drawable name. addFloatIconView uses
 * the name to build a tappable icon whose click calls show for the same module. Only creation of
 * the singleton is locked; the map itself has no locking.
 */
package com.telbeno.sdk.modules;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telbeno.sdk.modules.base.BaseModule;
import com.telbeno.sdk.modules.rebate.RebateModule;
import com.telbeno.sdk.utils.DensityUtil;
import com.telbeno.sdk.utils.MrLogger;
import com.telbeno.sdk.utils.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 插件工厂
 */
public class ModuleFactory {
    private Map<String, BaseModule> moduleMap = new HashMap<>();

    private static ModuleFactory SINGLETON = null;

    public static ModuleFactory getInstance() {
        // Double-checked lock: only the first creation enters the synchronized block, and later
        // calls return the existing instance without locking.
        if (SINGLETON == null) {
            synchronized (ModuleFactory.class) {
                if (SINGLETON == null) {
                    SINGLETON = new ModuleFactory();
                }
            }
        }
        return SINGLETON;
    }

    /**
     * Creates the rebate module if needed and passes the activity to its init.
     */
    public void checkAllModule(Activity act) {
        getModule(RebateModule.class).init(act);
    }

    public String getFloatName() {
        RebateModule module = getModule(RebateModule.class);
        MrLogger.d("获取悬浮框");
        return module.getFloatName();
    }

    public void addFloatIconView(View view) {
        final String floatName = getFloatName();
        // An empty name means no icon, so nothing is added to the view.
        if ("".equals(floatName)) return;

        Context context = view.getContext();
        // A 50dp outer frame holds a 45dp image centred inside it, which leaves a small margin
        // around the image.
        int w = DensityUtil.dip2px(context, 50);
        int h = DensityUtil.dip2px(context, 50);
        final FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(w, h);
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(flp);

        ImageView img = new ImageView(context);
        // floatName is resolved as the name of a drawable resource.
        img.setBackgroundResource(ResourceUtil.getDrawableIdentifier(context,floatName));
        FrameLayout.LayoutParams imgLp = new FrameLayout.LayoutParams(DensityUtil.dip2px(context, 45), DensityUtil.dip2px(context, 45));
        imgLp.gravity = Gravity.CENTER;
        img.setLayoutParams(imgLp);
        frameLayout.addView(img);

        // When the view is not a ViewGroup, the frame is built but never attached.
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).addView(frameLayout);
        }
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap opens the rebate module only when the view's context is an Activity.
                if (context instanceof Activity) {
                    show((Activity) context, RebateModule.class);
                }
            }
        });
    }

    public <T extends BaseModule> void show(Activity act, Class<T> clazz) {
        T instance = getModule(clazz);
        instance.show(act);
    }

    /**
     * Caches by fully qualified class name. If newInstance throws, for example because there is no
     * public no-arg constructor, null is stored and returned. Because the check below treats a
     * cached null as absent, creation is tried again on the next call.
     */
    private <T extends BaseModule> T getModule(Class<T> clazz) {
        T instance;
        String key = clazz.getName();
        BaseModule cached = moduleMap.get(key);
        if (cached == null) {
            instance = null;
            try {
                instance = clazz.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            moduleMap.put(key, instance);
        } else {
            // The key is the class's own name, so the cached object was created from that class.
            instance = (T) cached;
        }
        return instance;
    }
}
