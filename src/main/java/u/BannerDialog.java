/*
 * Builds a title-less popup with a transparent window around one ViewPagerBanner. Tapping the
 * banner title closes the popup and, when the banner has a link, opens it with an ACTION_VIEW
 * intent; the close image only closes it.
 */
package u;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.ViewPagerBanner;

/** The home ad popup: the ad's banner, which opens its link, and a close button. */
public class BannerDialog extends Dialog {

    public BannerDialog(final Context context, final ViewPagerBanner banner) {
        super(context);
        // Window features must be requested before content is set, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_banner);
        // Replaces the default dialog background so only the layout's own drawing shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView title = findViewById(R.id.banner_title_tv);
        title.setText(banner.getTitle());
        title.setOnClickListener(v -> {
            // Dismissed first, so the popup is gone whether or not a link follows; an empty or
            // null link only closes it.
            dismiss();
            if (!TextUtils.isEmpty(banner.getLink())) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(banner.getLink())));
            }
        });
        findViewById(R.id.banner_close_iv).setOnClickListener(v -> dismiss());
    }
}
