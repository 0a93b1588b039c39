package com.alibaba.ailabs.geniesdk.mmi;

import com.alibaba.ailabs.agui.event.MmiEvent;
import com.alibaba.ailabs.agui.event.MmiEventResponse;
import com.alibaba.ailabs.agui.modal.ICapability;
import com.alibaba.ailabs.agui.modal.ICapabilityProcessor;
import com.alibaba.ailabs.geniesdk.AiLabsCore;

/**
 * Wraps an ICapability and installs itself as its processor. Processing requests then go to
 * AiLabsCore, and responses go back to the wrapped capability.
 */
public class NativeCapability implements ICapability, ICapabilityProcessor
{
    private ICapability mCapability;

    public NativeCapability(int t, ICapability capability)
    {
        mCapability = capability;
        // This must come after mCapability is assigned, because setCapabilityProcessor does
        // nothing while mCapability is null.
        setCapabilityProcessor(t, this);
    }

    @Override
    public MmiEventResponse onCapabilityProcessor(int t, MmiEvent ev)
    {
        // Stays null when AiLabsCore is unavailable or throws.
        MmiEventResponse response = null;
        try
        {
            AiLabsCore agisCore = AiLabsCore.getInstance();
            if (agisCore != null)
                response = agisCore.onResponseCapabilityProcessor(t, ev);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    public MmiEventResponse onResponseCapabilityProcessor(int t, MmiEvent ev)
    {
        // Returns null when no capability was given or the capability throws.
        MmiEventResponse response = null;
        try
        {
            if (mCapability != null)
            {
                response = mCapability.onResponseCapabilityProcessor(t, ev);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    public void setCapabilityProcessor(int t, ICapabilityProcessor capabilityProcessor)
    {
        // Every call to the wrapped capability swallows exceptions and does nothing when the
        // capability is null.
        try
        {
            if (mCapability != null)
            {
                mCapability.setCapabilityProcessor(t, capabilityProcessor);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void start(int t)
    {
        try
        {
            if (mCapability != null)
            {
                mCapability.start(t);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void stop(int t)
    {
        try
        {
            if (mCapability != null)
            {
                mCapability.stop(t);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
