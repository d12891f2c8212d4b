/*
 * OSGi bundle activator that prints a Chinese status line to standard error when the framework
 * starts the bundle and again when it stops it, each time including the bundle id from the given
 * context.
 */
package com.example.test_fr;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class ApkPlugingBundle implements  BundleActivator {

    private BundleContext mcontext = null;
    @Override
    public void start(BundleContext context) throws Exception
    {
        System.err.println("你好我是插件,我将为你展示启动acitivty我已经启动了"+" 我的BundleId为："+context.getBundle().getBundleId());
    }

    @Override
    public void stop(BundleContext context)
    {
        System.err.println("你好我是插件,我被停止了"+" 我的BundleId为："+context.getBundle().getBundleId());
    }



}
