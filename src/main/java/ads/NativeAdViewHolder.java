package ads;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.nativetemplates.TemplateView;

/**
 * A list row that shows one native ad: the row's view holds a native-ads TemplateView, found by
 * the id the adapter passes, and the adapter hands the loaded ad to it in onBindViewHolder.
 */
public class NativeAdViewHolder extends RecyclerView.ViewHolder {

    private final TemplateView templateView;

    public NativeAdViewHolder(View itemView, int templateViewId) {
        super(itemView);
        templateView = itemView.findViewById(templateViewId);
    }

    public TemplateView getTemplateView() {
        return templateView;
    }
}
