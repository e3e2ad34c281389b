/*
 * Rebuilds the emoji list each time the view is made, one Emojicon per code point, and sends taps
 * outward. A tapped item's position indexes the same list the adapter shows. Both tap handlers
 * look up the receiver at tap time rather than keeping it.
 */
package com.albetra.emojicon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.albetra.R;
import com.albetra.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of the emoticon emoji and a delete key. A tap hands the emoji, or the delete, to the
 * parent fragment, or else to the activity, when it implements the matching listener.
 */
public class EmojiconGridFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	public interface OnEmojiconClickedListener {
		void onEmojiconClicked(Emojicon emojicon);
	}

	public interface OnEmojiconBackspaceClickedListener {
		void onEmojiconBackspaceClicked(View v);
	}

	private List<Emojicon> emojicons = new ArrayList<Emojicon>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.emojicon_grid, container, false);
		// the emoticons block, U+1F600 to U+1F64F
		emojicons.clear();
		for (int codePoint = 0x1F600; codePoint <= 0x1F64F; codePoint++) {
			emojicons.add(new Emojicon(codePoint));
		}
		GridView grid = (GridView) view.findViewById(R.id.emojicon_grid);
		grid.setAdapter(new ArrayAdapter<Emojicon>(getActivity(), R.layout.emojicon_item, emojicons));
		grid.setOnItemClickListener(this);
		view.findViewById(R.id.emojicon_backspace).setOnClickListener(this);
		return view;
	}

	/**
	 * When a parent fragment exists, it is the only receiver tried. The activity is not asked,
	 * even if the parent implements neither listener.
	 */
	private Object getListener() {
		return getParentFragment() != null ? getParentFragment() : getActivity();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// When the receiver does not implement the listener, the tap is ignored.
		if (getListener() instanceof OnEmojiconClickedListener) {
			((OnEmojiconClickedListener) getListener()).onEmojiconClicked(emojicons.get(position));
		}
	}

	@Override
	public void onClick(View v) {
		if (getListener() instanceof OnEmojiconBackspaceClickedListener) {
			((OnEmojiconBackspaceClickedListener) getListener()).onEmojiconBackspaceClicked(v);
		}
	}
}
