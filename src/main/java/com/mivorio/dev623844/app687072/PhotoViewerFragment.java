/*
 * Builds one pager page from its arguments: title and caption text, a caption panel whose
 * visibility is stored back into the arguments, and a photo loaded by path through an
 * AssetImageLoader. The photo comes from the loader at once when it returns a drawable; otherwise
 * it arrives through an ImageLoadTask that checks the view's tag. Only arguments survive
 * recreation, so the loader is made again when it is missing.
 */
package com.mivorio.dev623844.app687072;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo screen: the photo, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_STATE = "captionState";
    private AssetImageLoader loader;
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String path, String title, String caption, boolean captionState, AssetImageLoader loader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_STATE, captionState);
        fragment.setArguments(args);
        // A plain field, not an argument, so it is lost when the system recreates the fragment.
        fragment.loader = loader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_page, container, false);
        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(ARG_CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        // Restoring the stored state is not animated.
        setCaptionState(args.getBoolean(ARG_CAPTION_STATE), false);

        // A page the pager restores after recreation was made without a loader.
        if (loader == null) {
            loader = AssetImageLoader.create(getActivity());
        }
        String path = args.getString(ARG_PATH);
        ImageView photo = view.findViewById(R.id.photo);
        // Set before loading, so the callback's tag check matches this path.
        photo.setTag(path);
        BitmapDrawable drawable = loader.loadBitmap(path, new ImageLoadTask(photo, path));
        // A non-null drawable means the load was served at once. Clearing the tag makes any later
        // callback for this view do nothing.
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }
        // A long press opens the screen's context menu.
        getActivity().registerForContextMenu(photo);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // From here on, setCaptionState only updates the arguments, and the next onCreateView
        // applies them.
        captionPanel = null;
    }

    /**
     * Shows or hides the title and caption, fading them when animated. The state is kept in the
     * arguments, so a page made again after recreation keeps it.
     */
    public void setCaptionState(boolean show, boolean animate) {
        // Needs arguments, so the fragment must come from newInstance.
        getArguments().putBoolean(ARG_CAPTION_STATE, show);
        if (captionPanel != null) {
            if (animate) {
                captionPanel.startAnimation(AnimationUtils.loadAnimation(getActivity(), show ? android.R.anim.fade_in : android.R.anim.fade_out));
            }
            // INVISIBLE keeps the panel's space, so the photo does not move when captions are
            // toggled.
            captionPanel.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
