/*
 * Shows a ranking list of RankData rows, each with a rank button, an image, a name and a score.
 * getView reuses a RankViewHolder kept as the view tag, and runs DarenDialog.adjustHolderLayout on
 * it only when the row is first inflated. On each bind, the rank text size comes from
 * DarenDialog.rankTextSize for that rank and the image is reset to the loading drawable.
 * SmartImageView.loadData then gets the row data, the holder and a RankBitmapCallback, which later
 * puts the bitmap in the holder's image view.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.image.SmartImageView;
import com.ralvera.ilovevideo.model.RankData;

import java.util.List;

public final class RankAdapter extends BaseAdapter
{

    public RankAdapter(List list, Context context1)
    {
        rankList = list;
        context = context1;
    }

    @Override
    public final int getCount()
    {
        return rankList.size();
    }

    @Override
    public final Object getItem(int i)
    {
        return rankList.get(i);
    }

    @Override
    public final long getItemId(int i)
    {
        return (long)i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        RankData rankdata = (RankData)rankList.get(i);
        RankViewHolder rankviewholder;
        if(view == null)
        {
            // Inflation and layout adjustment run only for new rows; a recycled row keeps what
            // adjustHolderLayout set earlier.
            view = LayoutInflater.from(context).inflate(R.layout.toplist_item, null);
            rankviewholder = new RankViewHolder();
            rankviewholder.rankButton = (Button)view.findViewById(R.id.ranking);
            rankviewholder.imageView = (SmartImageView)view.findViewById(R.id.img);
            rankviewholder.nameText = (TextView)view.findViewById(R.id.name);
            rankviewholder.scoreText = (TextView)view.findViewById(R.id.score);
            rankviewholder.dotTag = (TextView)view.findViewById(R.id.dottag);
            rankviewholder.rankLayout = (LinearLayout)view.findViewById(R.id.rankLayout);
            DarenDialog.adjustHolderLayout(rankviewholder);
            view.setTag(rankviewholder);
        } else
        {
            rankviewholder = (RankViewHolder)view.getTag();
        }
        // A null entry returns the view unchanged, so a recycled row keeps the previous entry's
        // content.
        if(rankviewholder != null && rankdata != null)
        {
            // The size in scaled pixels depends on the rank value.
            rankviewholder.rankButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, DarenDialog.rankTextSize(rankdata.rank));
            rankviewholder.rankButton.setText((new StringBuilder()).append(rankdata.rank).append("").toString());
            // The bitmap is cleared and the loading drawable shown first, so a recycled row does
            // not show the previous entry's image while the new one loads.
            rankviewholder.imageView.setImageBitmap(null);
            rankviewholder.imageView.setImageResource(R.drawable.loading);
            // The holder is passed as the Countable that RankBitmapCallback casts back to
            // RankViewHolder.
            rankviewholder.imageView.loadData(rankdata, rankviewholder, new RankBitmapCallback(this));
            // With no user, the name view keeps its earlier text.
            if(rankdata.user != null)
                rankviewholder.nameText.setText(rankdata.user.getNick());
            rankviewholder.scoreText.setText(rankdata.score);
        }
        return view;
    }

    private List rankList;
    private Context context;
}
