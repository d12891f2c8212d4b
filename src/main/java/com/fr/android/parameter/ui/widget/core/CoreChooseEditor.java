/*
 * Base class for editors where the user picks from a list. The search hooks here do nothing by
 * default, and subclasses override them. The helper methods cover three jobs: spotting a loaded
 * page that repeats data already held, moving a chosen unit to the top, and playing a short pop
 * animation on a row. doWhenItemClicked forwards a click to the listener set with
 * setItemClickListener, if there is one.
 */
package com.fr.android.parameter.ui.widget.core;

import android.content.Context;
import android.view.View;

import com.fr.android.effects.BaseEffects;
import com.fr.android.effects.Effectstype;
import com.fr.android.parameter.data.IFParaDataList;
import com.fr.android.parameter.data.IFParaDataUnit;
import com.fr.android.parameter.utils.ItemClickListener;

public abstract class CoreChooseEditor extends CoreBaseEditor{
    protected ItemClickListener itemClickListener;
    protected static final int ANIMATION_TIME = 300;
    protected static final int MAX_DUP_COUNT = 5;
    public CoreChooseEditor(Context context) {
        super(context);
    }

	public void applySearch(String tmpStr) {
	}

	public void removeCustomItem() {
	}

	public void enterSearch() {
	}

	public void exitSearch() {
	}

	public void getFocus() {
	}

	/**
	 * Counts the units in itemList whose text and value already exist in items. When the count
	 * passes MAX_DUP_COUNT, itemList is emptied and true is returned. For example, if all 10 units
	 * of a page are already held, the sixth match empties the list and returns true. Fewer than
	 * six matches returns false and leaves itemList as it was.
	 */
	public boolean isDuplicatedData(IFParaDataList items, IFParaDataList itemList) {
		int dupCunt = 0;
		for(int i = 0; i < itemList.getSize(); i++) {
			IFParaDataUnit unit = itemList.get(i);
			if (items.hasUnit(unit.getText(), unit.getValue())) {
				if(++dupCunt > MAX_DUP_COUNT || (dupCunt >> 1) >= itemList.getSize()){//至少第一次来个新的
					itemList.clearList();
					return true;
				}
			}
		}
		return false;
	}



	/**
	 * Removes the unit at position and reinserts it at index 0, so the chosen option heads the
	 * list. Nothing happens when dropDefault is set or showItems is null.
	 */
	public void doPopUp(boolean dropDefault, IFParaDataList showItems,int position,IFParaDataUnit unit){
		if (!dropDefault&&showItems!=null) {
			//将该值移到第一个
			showItems.removeUnit(position);
			showItems.addUnit(0,unit);
		}
	}

	/**
	 * The 300 ms Pop2top effect runs only for a row that was just selected and only when
	 * dropDefault is off.
	 */
	public void addItemAnimation(boolean isSelect,boolean dropDefult,View view){
		if (isSelect&&!dropDefult) {
			//动画
			BaseEffects animator = Effectstype.Pop2top.getAnimator();
			animator.setDuration(ANIMATION_TIME);//动画时间
			animator.start(view);//这个ItemView
		}
	}
    protected void doWhenItemClicked(){
        if(itemClickListener!=null) {
            itemClickListener.doWhenClicked();
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
