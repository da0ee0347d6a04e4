/*
 * Shows a tabbed dialog that lets the user pick or disable audio and video tracks for an ExoPlayer
 * DefaultTrackSelector. newInstance builds one TrackPageFragment per renderer that has track
 * groups of a supported type, seeding each page with the selector's current disabled flag and
 * override. Each page records the user's changes through the TrackSelectionView callback. Pressing
 * OK runs applyOverrides, which reads those records back and writes rebuilt Parameters to the
 * selector. Cancel only dismisses, and both paths end in the dismiss listener.
 */
package app.data;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo;
import com.google.android.exoplayer2.ui.TrackSelectionView;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.material.tabs.TabLayout;
import com.obnetra.hariomindia.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.android.exoplayer2.source.TrackGroupArray;

/** Dialog to select tracks. */
public final class TrackSelectionDialog extends DialogFragment {

    /**
     * These are compared with MappedTrackInfo.getRendererType values; only these two types get a
     * page.
     */
    private static final int TRACK_TYPE_AUDIO = 1;
    private static final int TRACK_TYPE_VIDEO = 2;

    /**
     * Keyed by renderer index. Keys are added in ascending order, so valueAt(position) lines up
     * with the same position in pageTitleIds.
     */
    private final SparseArray<TrackPageFragment> pageFragments;
    private final ArrayList<Integer> pageTitleIds;

    private int titleResId;
    private DialogInterface.OnClickListener clickListener;
    private DialogInterface.OnDismissListener dismissListener;

    /** Creates a dialog instance. */
    public TrackSelectionDialog() {
        pageFragments = new SparseArray<>();
        pageTitleIds = new ArrayList<>();
        // Retaining the instance keeps the page fragments and listeners, none of which are saved
        // to a bundle, across configuration changes.
        setRetainInstance(true);
    }

    public static TrackSelectionDialog newInstance(
            DefaultTrackSelector trackSelectionParameters,
            DialogInterface.OnDismissListener dismissListener) {
        // Fails when the selector has not yet mapped any tracks, so the dialog can only be built
        // after tracks are mapped.
        MappedTrackInfo mappedTrackInfo =
                Assertions.checkNotNull(trackSelectionParameters.getCurrentMappedTrackInfo());
        TrackSelectionDialog trackSelectionDialog = new TrackSelectionDialog();

        DefaultTrackSelector.Parameters trackSelectionOverrides =
                trackSelectionParameters.getParameters();
        // The click listener captures the initial Parameters and mapping, so OK rebuilds from the
        // state at creation time, not from later changes to the selector.
        trackSelectionDialog.setupTracks(
                R.string.track_selection_title,
                mappedTrackInfo,
                trackSelectionOverrides,
                /* allowAdaptiveSelections= */ true,
                /* allowMultipleOverrides= */ false,
                (di, i) ->
                        applyOverrides(
                                trackSelectionOverrides, mappedTrackInfo, trackSelectionDialog, trackSelectionParameters, di, i),
                dismissListener);
        return trackSelectionDialog;
    }

    /**
     * Renderers without supported tracks get no page, so the keys in pageFragments can have gaps;
     * with no supported renderer the pager is empty.
     */
    private void setupTracks(
            int titleId,
            MappedTrackInfo mappedTrackInfo,
            DefaultTrackSelector.Parameters initialSelection,
            boolean allowAdaptiveSelections,
            boolean allowMultipleOverrides,
            DialogInterface.OnClickListener onClickListener,
            DialogInterface.OnDismissListener onDismissListener) {
        titleResId = titleId;
        clickListener = onClickListener;
        dismissListener = onDismissListener;
        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            if (hasSupportedTracks(mappedTrackInfo, i)) {
                int trackGroupType = mappedTrackInfo.getRendererType(i);
                TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(i);

                TrackPageFragment fragment = new TrackPageFragment();
                fragment.setTrackData(
                        mappedTrackInfo,
                        i,
                        initialSelection.getRendererDisabled(i),
                        initialSelection.getSelectionOverride(i, trackGroups),
                        allowAdaptiveSelections,
                        allowMultipleOverrides);

                pageFragments.put(i, fragment);
                pageTitleIds.add(trackGroupType);
            }
        }
    }

    /**
     * Returns whether the selection view supports the given track type.
     *
     * @param trackType The track type to check.
     * @return Whether the track type is audio or video.
     */
    private static boolean isTrackTypeSupported(int trackType) {
        return trackType == TRACK_TYPE_AUDIO || trackType == TRACK_TYPE_VIDEO;
    }

    /**
     * Returns the String to use as the title for a given track type, on the given {@link Resources}.
     *
     * @param resources The resources to get the String from.
     * @param trackType The type of the track.
     * @return The corresponding title.
     */
    private static String getPageTitle(Resources resources, int trackType) {
        int titleId;
        switch (trackType) {
            case TRACK_TYPE_VIDEO:
                titleId = R.string.exo_track_selection_title_video;
                break;
            case TRACK_TYPE_AUDIO:
                titleId = R.string.exo_track_selection_title_audio;
                break;
            default:
                // Only reached for unsupported types, which setupTracks never turns into pages.
                throw new IllegalArgumentException();
        }
        return resources.getString(titleId);
    }

    private static void applyOverrides(
            DefaultTrackSelector.Parameters initialSelection,
            MappedTrackInfo mappedTrackInfo,
            TrackSelectionDialog dialog,
            DefaultTrackSelector trackSelectionParameters,
            DialogInterface dialogInterface,
            int which) {
        // Starts from the captured parameters and, for every renderer, clears its overrides and
        // sets its disabled flag from its page. Renderers with no page come out enabled with no
        // override. Only the first override of a page is applied: a page holding [o1] sets o1 on
        // that renderer's groups.
        DefaultTrackSelector.ParametersBuilder builder = initialSelection.buildUpon();
        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            builder.clearSelectionOverrides(i).setRendererDisabled(i, dialog.isTrackSelected(i));
            List<DefaultTrackSelector.SelectionOverride> overrides = dialog.getOverrides(i);
            if (!overrides.isEmpty()) {
                builder.setSelectionOverride(i, mappedTrackInfo.getTrackGroups(i), overrides.get(0));
            }
        }
        trackSelectionParameters.setParameters(builder);
    }

    private static boolean hasSupportedTracks(MappedTrackInfo mappedTrackInfo, int rendererIndex) {
        if (mappedTrackInfo.getTrackGroups(rendererIndex).length == 0) {
            return false;
        }
        return isTrackTypeSupported(mappedTrackInfo.getRendererType(rendererIndex));
    }

    /**
     * Returns the page's disabled flag, or false when the renderer has no page.
     */
    public boolean isTrackSelected(int index) {
        TrackPageFragment fragment = pageFragments.get(index);
        return fragment != null && fragment.isDisabled;
    }

    public List<DefaultTrackSelector.SelectionOverride> getOverrides(int index) {
        TrackPageFragment fragment = pageFragments.get(index);
        // Renderers without a page report an empty list, which applyOverrides skips.
        return fragment == null ? Collections.emptyList() : fragment.overrides;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.track_selection_dialog, container, false);
        TabLayout tabLayout = dialogView.findViewById(R.id.track_selection_dialog_tab_layout);
        ViewPager viewPager = dialogView.findViewById(R.id.track_selection_dialog_view_pager);
        Button cancelButton = dialogView.findViewById(R.id.track_selection_dialog_cancel_button);
        Button okButton = dialogView.findViewById(R.id.track_selection_dialog_ok_button);

        viewPager.setAdapter(new TrackPagerAdapter(getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        // The tab strip is hidden when there is only one page, for example video alone.
        tabLayout.setVisibility(pageFragments.size() > 1 ? View.VISIBLE : View.GONE);

        cancelButton.setOnClickListener(view -> onCancelClick(view));
        okButton.setOnClickListener(view -> onOkClick(view));

        return dialogView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title comes from titleResId, which setupTracks sets before the dialog is shown.
        AppCompatDialog dialogBuilder = new AppCompatDialog(getActivity(), R.style.MyMaterialTheme);
        dialogBuilder.setTitle(titleResId);
        return dialogBuilder;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Runs after the fragment's own dismissal handling, on both OK and Cancel.
        dismissListener.onDismiss(dialogInterface);
    }

    private void onOkClick(View view) {
        // Applies the selection first and then closes; Cancel skips the apply step, so its changes
        // are dropped.
        clickListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
        dismiss();
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private final class TrackPagerAdapter extends FragmentPagerAdapter {

        public TrackPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pageFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TrackSelectionDialog.getPageTitle(getResources(), pageTitleIds.get(position));
        }

        @Override
        public Fragment getItem(int position) {
            // Returns fragments in ascending renderer order, which matches the title order in
            // pageTitleIds.
            return pageFragments.valueAt(position);
        }
    }

    /** Fragment to show a track selection in tab of the track selection dialog. */
    public static final class TrackPageFragment extends Fragment implements TrackSelectionView.TrackSelectionListener {

        /**
         * Holds the whole MappedTrackInfo; rendererIndex selects which renderer this page shows.
         */
        private MappedTrackInfo trackGroups;
        private boolean allowAdaptiveSelections;
        private boolean allowMultipleOverrides;
        private int rendererIndex;

        // Current selection state, updated by the track selection view.
        /* package */ boolean isDisabled;
        /* package */ List<DefaultTrackSelector.SelectionOverride> overrides;

        /**
         * Retained so the selection state in isDisabled and overrides survives recreation of the
         * view.
         */
        public TrackPageFragment() {
            setRetainInstance(true);
        }

        @Override
        public View onCreateView(
                LayoutInflater inflater,
                ViewGroup container,
                Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.exo_track_selection_dialog, container, false);
            TrackSelectionView trackSelectionView = rootView.findViewById(R.id.exo_track_selection_view);
            trackSelectionView.setShowDisableOption(true);
            // The view is limited to a single override per renderer, which matches applyOverrides
            // using only the first.
            trackSelectionView.setAllowMultipleOverrides(false);
            trackSelectionView.setAllowAdaptiveSelections(allowAdaptiveSelections);
            // Initialised from the state set by setTrackData, or from the last callback when the
            // view is rebuilt, so earlier choices reappear.
            trackSelectionView.init(
                    trackGroups,
                    rendererIndex,
                    isDisabled,
                    overrides,
                    /* trackFormatComparator= */ null,
                    /* trackSelectionListener= */ this);
            return rootView;
        }

        @Override
        public void onTrackSelectionChanged(boolean isDisabled, List<DefaultTrackSelector.SelectionOverride> overrides) {
            // These fields are what isTrackSelected and getOverrides read when OK is pressed.
            this.isDisabled = isDisabled;
            this.overrides = overrides;
        }

        public void setTrackData(
                MappedTrackInfo trackGroups,
                int rendererIndex,
                boolean initialIsDisabled,
                DefaultTrackSelector.SelectionOverride initialOverride,
                boolean allowAdaptiveSelections,
                boolean allowMultipleOverrides) {
            this.trackGroups = trackGroups;
            this.rendererIndex = rendererIndex;
            isDisabled = initialIsDisabled;
            // A null override becomes an empty list and any other becomes a one-element list, so
            // the initial list is never null.
            overrides =
                    initialOverride == null
                            ? Collections.emptyList()
                            : Collections.singletonList(initialOverride);
            this.allowAdaptiveSelections = allowAdaptiveSelections;
            this.allowMultipleOverrides = allowMultipleOverrides;
        }
    }
}
