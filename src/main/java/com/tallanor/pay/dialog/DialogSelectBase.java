/*
 * Base dialog whose constructors inflate the layout returned by getLayout() through init();
 * subclasses supply that layout, and the two-argument constructor also keeps the context and an
 * IItemClick callback for them to use.
 */
package com.tallanor.pay.dialog;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

public class DialogSelectBase extends Dialog
{
    protected Context m_context = null;
    protected IItemClick m_iItemClick = null;

    public DialogSelectBase(@NonNull Context context)
    {
        super(context);
        init();
    }

    public DialogSelectBase(Context context, IItemClick iItemClick)
    {
        super(context);

        this.m_context = context;
        this.m_iItemClick = iItemClick;

        init();
    }

    public void init()
    {
        int idLayoutPop = getLayout();
        setContentView(idLayoutPop);
    }

    /**
     * Runs during construction, before any subclass field initializers, so an override must not
     * read subclass fields.
     */
    protected int getLayout()
    {
        return 0;
    }

    @Override
    public void show()
    {
        super.show();
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
    }
}
