/*
 * Maps business action names to the processor that handles each one, through a single lazily
 * created shared manager. The first getInstance call builds the map and registers five processors;
 * later calls return the same object. Callers look up a processor by an incoming message's action
 * string and then call its process method.
 */
package com.android.xks.client.xmpp.bizaction;

import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 业务处理器管理器。
 */
public class BizActionProcessorManager
{
    private final String managerName = "BizActionProcessorManager";

    private static BizActionProcessorManager instance;
    private Map<String, BizActionProcessor> processors;

    private BizActionProcessorManager()
    {
        // The map is synchronized so lookups and registrations from different threads do not
        // corrupt it.
        this.processors = Collections.synchronizedMap(new HashMap<String, BizActionProcessor>());
    }

    public static synchronized BizActionProcessorManager getInstance()
    {
        BizActionProcessorManager i;
        if(instance != null)
        {
            i = instance;
        }
        else
        {
            synchronized(BizActionProcessorManager.class)
            {
                if(instance == null)
                {
                    instance = new BizActionProcessorManager();
                    instance.register("boruicy.mobile.notification.neworder", new NewOrderProcessor());
                    instance.register("boruicy.mobile.notification.updateorder", new UpdateOrderProcessor());
                    instance.register("boruicy.mobile.notification.auditresult.cancelorder", new AuditCancelOrderResultProcessor());
                    instance.register("boruicy.mobile.notification.cancelorder", new CancelOrderProcessor());
                    
                    //-----------自动指派---------------------------
                    instance.register("boruicy.mobile.notification.auto.assignorder",new AutoAssignOrderProcessor());
                }
            }
            i = instance;
        }
        return i;
    }

    private void register(String bizAction, BizActionProcessor processor)
    {
        // A duplicate action name replaces the earlier processor, and this warning is the only
        // trace of it.
        if(this.processors.containsKey(bizAction))
        {
            Log.w(this.managerName, "覆盖重名的BizActionProcessor实例。bizAction: " + bizAction);
        }
        this.processors.put(bizAction, processor);
    }

    public final BizActionProcessor getProcessor(String bizAction)
    {
        BizActionProcessor p = this.processors.get(bizAction);
        // Unknown action names return null after logging, so callers must check the result before
        // calling process.
        if(p == null)
        {
            Log.e(this.managerName, "不存在的BizActionProcessor实例。bizAction: " + bizAction);
        }
        return p;
    }

    @Override
    protected void finalize()
    {
        // Empties the registry and clears the shared reference, so a later getInstance would build
        // and register a fresh manager.
        this.processors.clear();
        this.processors = null;
        instance = null;
        try
        {
            super.finalize();
        }
        catch(Throwable exception)
        {
            exception.printStackTrace();
        }
    }
}
