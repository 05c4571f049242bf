/*
 * Wraps an Android vertical LinearLayout that holds an optional label TextView as its first child
 * and a main view after it. It also keeps layout flags, commands and listeners for an item on a
 * screen. Subclasses supply the main view through setMainView. setLabel inserts or removes the
 * label at index 0, and both methods rely on that order to find the main view. setLayout turns
 * layout flags into an Android gravity for the TextView children present at that moment.
 * notifyStateChanged forwards to the container's item state listener.
 */
package com.jalrorel.game.yumsters.free;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Vector;

/**
 * Base class for an item that can be added to a Form.
 */
public abstract class Item {
	
    public static final int LAYOUT_DEFAULT = 0x0000;
    public static final int LAYOUT_LEFT = 0x0001;
    public static final int LAYOUT_RIGHT = 0x0002;
    /**
     * The two bits of LAYOUT_CENTER also serve as the horizontal mask in setLayout, as
     * LAYOUT_VCENTER does for the vertical bits.
     */
    public static final int LAYOUT_CENTER = 0x0003;
    public static final int LAYOUT_TOP = 0x0010;
    public static final int LAYOUT_BOTTOM = 0x0020;
    public static final int LAYOUT_VCENTER = 0x0030;
    public static final int LAYOUT_NEWLINE_BEFORE = 0x0100;
    public static final int LAYOUT_NEWLINE_AFTER = 0x0200;
    public static final int LAYOUT_SHRINK = 0x0400;
    public static final int LAYOUT_EXPAND = 0x0800;
    public static final int LAYOUT_VSHRINK = 0x1000;
    public static final int LAYOUT_VEXPAND = 0x2000;
    public static final int LAYOUT_2 = 0x4000;

    public static final int PLAIN = 0;
    public static final int HYPERLINK = 1;
    public static final int BUTTON = 2;	
    
    /**
     * Views are built against AppCtrl.context when the item is constructed.
     */
    protected LinearLayout linearLayout = new LinearLayout(AppCtrl.context);
    
    protected TextView lblLabel = new TextView(AppCtrl.context);
    protected int iLayout = LAYOUT_DEFAULT;
    protected int iGravity = 0;
    
    protected Vector vCommands = new Vector();

    protected ItemCommandListener itemCommandListener = null;
    protected Command commandDefault = null;
    
    protected Screen container = null;
    
    /**
     * getTag on the layout returns this item. setLayout runs while the layout has no children, so
     * here it only resets iGravity.
     */
    protected Item()
    {
		linearLayout.setTag(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.TOP);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		lblLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    	setLayout(iLayout);
    }
    
    protected View getView()
    {
        return linearLayout;
    }
    
    /**
     * Replaces the single view after the label, or appends one if none exists. Passing the view
     * already there returns early. If more than one view follows the label, nothing is removed and
     * v is inserted before them.
     */
    protected void setMainView(View v)
    {
    	// the label, when shown, is always the first child
    	int viewIndex = linearLayout.getChildAt(0)==lblLabel ? 1 : 0;
    	if(linearLayout.getChildCount()==(viewIndex + 1))
    	{
    		View currentView = linearLayout.getChildAt(viewIndex);
    		if(currentView==v)
    		{
    			return;
    		}
    		linearLayout.removeViewAt(viewIndex);
    	}
    	linearLayout.addView(v, viewIndex);
    }
    
    protected View getMainView()
    {
    	int viewIndex = linearLayout.getChildAt(0)==lblLabel ? 1 : 0;
    	return linearLayout.getChildAt(viewIndex);
    }

    public void setLabel(String label)
    {
        // Items inside an Alert cannot take a label.
        if(container!=null && container instanceof Alert)
            throw new IllegalStateException();
        lblLabel.setText(label);
        // A null label removes the label view. A non-null label adds it at index 0 only when
        // missing, so repeated calls never add it twice.
        if(label==null && linearLayout.getChildAt(0)==lblLabel)
        {
            linearLayout.removeViewAt(0);
        }
        else if(label!=null && linearLayout.getChildAt(0)!=lblLabel)
        {
            linearLayout.addView(lblLabel, 0);
        }
    }
    
    public String getLabel()
    {
        String s = null;
        // Returns null whenever no label view is shown.
        if(linearLayout.getChildAt(0)==lblLabel)
            s = lblLabel.getText().toString();
        return s;
    }

    public int getLayout()
    {
        return iLayout;
    }

    public void setLayout(int i)
    {
        iLayout = i;
        
        iGravity = 0;
        // Example: LAYOUT_RIGHT|LAYOUT_BOTTOM (0x22) masks to 0x2 and 0x20, giving
        // Gravity.RIGHT|Gravity.BOTTOM. LAYOUT_DEFAULT leaves gravity 0.
        if((iLayout & LAYOUT_CENTER) == LAYOUT_LEFT)
        {
            iGravity |= Gravity.LEFT;
        }
        else if((iLayout & LAYOUT_CENTER) == LAYOUT_RIGHT)
        {
            iGravity |= Gravity.RIGHT;
        }
        else if((iLayout & LAYOUT_CENTER) == LAYOUT_CENTER)
        {
            iGravity |= Gravity.CENTER_HORIZONTAL;
        }
        
        if((iLayout & LAYOUT_VCENTER) == LAYOUT_TOP)
        {
            iGravity |= Gravity.TOP;
        }
        else if((iLayout & LAYOUT_VCENTER) == LAYOUT_BOTTOM)
        {
            iGravity |= Gravity.BOTTOM;
        }
        else if((iLayout & LAYOUT_VCENTER) == LAYOUT_VCENTER)
        {
            iGravity |= Gravity.CENTER_VERTICAL;
        }
        
        int childCount = linearLayout.getChildCount();
        // Only TextView children present now are updated; a label added later by setLabel keeps
        // its own gravity.
        for(int i1 = 0; i1<childCount; i1++)
        {
        	View v = linearLayout.getChildAt(i1);
        	if(v!=null && v instanceof TextView)
        	{
        		TextView tv = (TextView)v;
        		tv.setGravity(iGravity);
        	}
        }
    }    

    public void addCommand(Command command)
    {
        if(command==null)
            throw new NullPointerException();
        
        // check if the command wasnt previously added
        if(!vCommands.contains(command))
            vCommands.addElement(command);
    }
    
    public void removeCommand(Command command)
    {
        vCommands.removeElement(command);
    }
    
    public void setItemCommandListener(ItemCommandListener item)
    {
        itemCommandListener = item;
    }
    
    /**
     * This is the view's current laid-out width, which Android reports as 0 before the first
     * layout pass; the minimum getters return the same values.
     */
    public int getPreferredWidth()
    {
        return linearLayout.getWidth();
    }

    public int getPreferredHeight()
    {
        return linearLayout.getHeight();
    }

    public void setPreferredSize(int width,int height)
    {
    	// A value of -1 is accepted and passed straight to the minimum size setters.
    	if(width < -1 || height < -1)throw new IllegalArgumentException();
        linearLayout.setMinimumWidth(width);
    	linearLayout.setMinimumHeight(height);
    }

    public int getMinimumWidth()
    {
        return getPreferredWidth();
    }

    public int getMinimumHeight()
    {
        return getPreferredHeight();
    }
    
    /**
     * A non-null default is also added to the command list. Null clears the default but leaves
     * earlier commands in place.
     */
    public void setDefaultCommand(Command command)
    {
        if(command!=null)
        {
            addCommand(command);
        }
        commandDefault = command;
    }

    public void notifyStateChanged()
    {
        // Nothing is sent until the item has a container with a listener set.
        if( container != null && container.itemStateListener != null)
        {
            container.itemStateListener.itemStateChanged(this);
        }
    }
}
