/*
 * Wraps an ICapability and registers itself as that capability's processor for one type. Processor
 * requests go to the AiLabsCore singleton, while responses, start, stop and processor changes go
 * back to the wrapped capability. Every call catches and prints exceptions; when the capability or
 * core is null, calls do nothing and the response methods return null.
 */
package com.alibaba.ailabs.geniesdk.mmi;

import com.alibaba.ailabs.agui.event.MmiEvent;
import com.alibaba.ailabs.agui.event.MmiEventResponse;
import com.alibaba.ailabs.agui.modal.ICapability;
import com.alibaba.ailabs.agui.modal.ICapabilityProcessor;
import com.alibaba.ailabs.geniesdk.AiLabsCore;

public class NativeCapability implements ICapability, ICapabilityProcessor
{
    private ICapability mCapability;

    public NativeCapability(int type, ICapability capability)
    {
        mCapability = capability;
        // Registration goes through this class's own override, so mCapability must be assigned
        // first; with a null capability nothing is registered.
        setCapabilityProcessor(type, this);
    }

    /**
     * Runs when the wrapped capability invokes its processor. The event goes to
     * AiLabsCore.onResponseCapabilityProcessor, the same core call that MmiSvr command 5 makes.
     */
    @Override
    public MmiEventResponse onCapabilityProcessor(int type, MmiEvent ev)
    {
        MmiEventResponse response = null;
        try
        {
            AiLabsCore agisCore = AiLabsCore.getInstance();
            if (agisCore != null)
                response = agisCore.onResponseCapabilityProcessor(type, ev);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Hands the response back into the wrapped capability and returns its result, or null if the
     * capability is absent or throws.
     */
    @Override
    public MmiEventResponse onResponseCapabilityProcessor(int type, MmiEvent ev)
    {
        MmiEventResponse response = null;
        try
        {
            if (mCapability != null)
            {
                response = mCapability.onResponseCapabilityProcessor(type, ev);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Passes any processor straight to the wrapped capability; the constructor calls it with this.
     */
    @Override
    public void setCapabilityProcessor(int type, ICapabilityProcessor capabilityProcessor)
    {
        try
        {
            if (mCapability != null)
            {
                mCapability.setCapabilityProcessor(type, capabilityProcessor);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the type unchanged; an exception is printed and swallowed.
     */
    @Override
    public void start(int type)
    {
        try
        {
            if (mCapability != null)
            {
                mCapability.start(type);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void stop(int type)
    {
        try
        {
            if (mCapability != null)
            {
                mCapability.stop(type);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
