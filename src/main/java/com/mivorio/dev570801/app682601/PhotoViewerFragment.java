/*
 * Builds one viewer page from its argument bundle: the title, the caption and whether the caption
 * block shows. The loader object travels in a field because it cannot go in the bundle. The photo
 * goes through PhotoSettings.load with a ThumbnailCallback, and both rely on the view's tag
 * holding the asset path. setCaptionVisible writes its choice back into the arguments, so a view
 * rebuilt later starts with the same visibility.
 */
package com.mivorio.dev570801.app682601;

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
 * One page of the photo viewer: the photo, with its title and caption over it.
 */
public class PhotoViewerFragment extends Fragment {

    /**
     * Bundle keys; newInstance writes each one and onCreateView reads each one back.
     */
    private static final String ARG_ASSET_PATH = "asset_path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_VISIBLE = "caption_visible";

    private PhotoSettings photoSettings;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionVisible, PhotoSettings photoSettings) {
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);

        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        // Held only in a field, so after the fragment is recreated this is null and onCreateView
        // falls back to the shared instance.
        fragment.photoSettings = photoSettings;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_page, container, false);
        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(ARG_CAPTION));
        // GONE, not INVISIBLE, so the hidden caption block takes up no layout space.
        view.findViewById(R.id.photo_captions).setVisibility(args.getBoolean(ARG_CAPTION_VISIBLE) ? View.VISIBLE : View.GONE);

        // A page restored by the pager after recreation was not handed the loader.
        if (photoSettings == null) {
            photoSettings = PhotoSettings.getInstance(getActivity());
        }
        String assetPath = args.getString(ARG_ASSET_PATH);
        ImageView photo = view.findViewById(R.id.photo);
        // The tag must be set before load, because the callback only draws into the view while the
        // tag still equals this asset path.
        photo.setTag(assetPath);
        ThumbnailCallback callback = new ThumbnailCallback(photo, assetPath);
        // A cache hit returns the drawable without calling the callback, while a miss returns null
        // and Glide calls back later; that is why the hit case is handled below.
        BitmapDrawable cached = photoSettings.load(assetPath, callback);

        if (cached != null) {
            // Shows the cached drawable now; the callback then clears the tag so a later result
            // for the same view is not drawn again.
            callback.onLoaded(cached);
        }
        registerForContextMenu(photo);
        return view;
    }

    public void setCaptionVisible(boolean visible, boolean animate) {
        // Stored in the arguments so that a view created later, for example after recreation,
        // reads the new state in onCreateView.
        getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
        // getView is null before onCreateView and after the view is destroyed; in that case only
        // the stored argument changes.
        View captions = getView() != null ? getView().findViewById(R.id.photo_captions) : null;

        if (captions != null) {
            if (animate) {
                captions.startAnimation(AnimationUtils.loadAnimation(getActivity(), visible ? android.R.anim.fade_in : android.R.anim.fade_out));
            }
            captions.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
