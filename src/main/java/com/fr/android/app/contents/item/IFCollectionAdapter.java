/*
 * Extends the folder adapter with edit mode and a selection of node ids, both held here and read
 * each time a row is bound. Callers change the selection with add, remove and clear, switch modes
 * with setInEdit, and then have rows rebound so getView can show both on each row.
 */
package com.fr.android.app.contents.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.base.IFEntryNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IFCollectionAdapter extends IFContentsFolderAdapter {
	protected List<String> selectedList = new ArrayList<String>();
	protected boolean isInEdit = false;

	public IFCollectionAdapter(Context context, List<IFEntryNode> nodeList, List<Map<String,Object>> cacheDataList) {
		super(context, nodeList, cacheDataList);
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		IFContentsCollectionItem contentsCollectionItem = null;
		if(view == null){
			contentsCollectionItem = new IFContentsCollectionItem(context);
			view = contentsCollectionItem;
		}
		contentsCollectionItem = (IFContentsCollectionItem) view;
		IFEntryNode node = nodeList.get(position);
		contentsCollectionItem.setInEdit(isInEdit);
		if(!isInEdit){
			contentsCollectionItem.setNoLine(position == 0);
			contentsCollectionItem.setText(node == null ?  "" : node. getText());
			if(node != null){
				getIcon(position, node, contentsCollectionItem);
			}
		}
		// A null node is looked up as "-1", so such a row shows as selected only if "-1" was added
		// to the selection.
		if(contains((null == node ? "-1" : node.getId()))){
			contentsCollectionItem.setSelected(true);
		}else{
			contentsCollectionItem.setSelected(false);
		}
		return view;
	}
	
	/**
	 * Only rows bound after this call see the new mode; rows already on screen keep their state
	 * until the list rebinds them.
	 */
	public void setInEdit(boolean isInEdit){
		this.isInEdit = isInEdit;
	}


	/**
	 * Because the argument is an int, List.remove removes by position, not by id; indexOf gives
	 * that position, and -1 or any index past the end throws.
	 */
	public void remove(int nodeid){
		if(selectedList != null){
			selectedList.remove(nodeid);
		}
	}
	
	public void clear(){
		if(selectedList != null){
			selectedList.clear();
		}
	}
	
	public int size(){
		return (selectedList == null ? 0 : selectedList.size());
	}
	
	public void add(String nodeid){
		if(selectedList != null){
			selectedList.add(nodeid);
		}
	}
	
	public boolean contains(String nodeid){
		return (selectedList == null ? false : selectedList.contains(nodeid));
	}
	
	public int indexOf(String nodeid){
		return selectedList.indexOf(nodeid);
	}
	
	/**
	 * Overrides BaseAdapter.isEmpty to report whether the selection is empty, not whether the
	 * adapter has any rows.
	 */
	@Override
	public boolean isEmpty(){
		return (selectedList == null ? true : selectedList.isEmpty());
	}

}
