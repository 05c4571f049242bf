/*
 * Keeps a form's items as child views of the inherited layoutScreen, so view order is item order
 * and size() is the child count. get and contains map a child back to its Item through the view
 * tag. insert sets the item's container and delete clears it only if it still points here.
 */
package com.jalrorel.game.yumsters.free;

public class Form extends Screen
{

	public Form(String title)
	{
		this(title, (Item[]) null);
	}

	public Form(String title, Item[] items)
	{
		super();

		setTitle(title);

		if (items != null)
		{
			for (int i = 0; i < items.length; i++)
			{
				append(items[i]);
			}
		}
	}

	public int append(Item item)
	{
		insert(size(), item);
		return size() - 1;
	}

	public int append(String str)
	{
		// getClass throws NullPointerException on a null string before any item is built.
		str.getClass();
		return append(new StringItem(null, str));
	}

	public int append(Image img)
	{
		img.getClass();
		return append(new ImageItem(null, img, 0, null));
	}

	public void insert(int itemNum, Item item)
	{
		item.getClass(); // NPE

		// itemNum may equal size(), which adds at the end.
		if ((itemNum < 0) || (itemNum > this.size()))
		{
			throw new IndexOutOfBoundsException();
		}

		if (contains(item))
		{
			throw new IllegalStateException();
		}

		item.container = this;

		layoutScreen.addView(item.getView(), itemNum);
	}

	public void delete(int itemNum)
	{
		if (itemNum < 0 || itemNum >= size())
		{
			throw new IndexOutOfBoundsException();
		}

		Item item = get(itemNum);
		if (item.container == this)
		{
			item.container = null;
		}

		layoutScreen.removeView(item.getView());
	}

	public void deleteAll()
	{
		synchronized (layoutScreen)
		{

			final int n = size();

			if (n > 0)
			{
				Item item;

				for (int i = 0; i < n; i++)
				{
					item = get(i);
					if (item.container == this)
					{
						item.container = null;
					}
				}

				layoutScreen.removeAllViews();
			}
		}
	}

	public void set(int itemNum, Item item)
	{
		// Inserting first pushes the old item to itemNum + 1, which is then removed; an item
		// already in the form makes insert throw.
		insert(itemNum, item);
		delete(itemNum + 1);
	}

	public Item get(int itemNum)
	{
		if (itemNum < 0 || itemNum >= size())
		{
			throw new IndexOutOfBoundsException();
		}

		return (Item) layoutScreen.getChildAt(itemNum).getTag();
	}

	public void setItemStateListener(ItemStateListener iListener)
	{
		itemStateListener = iListener;
	}

	public int size()
	{
		return layoutScreen.getChildCount();
	}

	protected boolean contains(Item itm)
	{
		for (int i = 0, n = size(); i < n; i++)
		{
			if (layoutScreen.getChildAt(i).getTag() == itm)
				return true;
		}

		return false;
	}
}
