/*
 * Keeps a Context for an IdCallback implementation; it adds no methods of its own.
 */
package app.core;

import android.content.Context;

import h.j.ads.IdCallback;

public final class ContextHolder implements IdCallback
{
    public final Context context;


    public ContextHolder(Context context)
    {
        this.context = context;
    }
}
