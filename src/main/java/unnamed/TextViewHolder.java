/*
 * Holds up to five text views as a Countable whose getCount always returns 100. clearTexts sets
 * null text on every view that is set and skips null ones.
 */
package unnamed;

import android.widget.TextView;

public final class TextViewHolder
    implements Countable
{

    @Override
    public final int getCount()
    {
        return 100;
    }

    public final void clearTexts()
    {
        if(titleText != null)
            titleText.setText(null);
        if(subtitleText != null)
            subtitleText.setText(null);
        if(dateText != null)
            dateText.setText(null);
        if(bodyText != null)
            bodyText.setText(null);
        if(footerText != null)
            footerText.setText(null);
    }

    TextView footerText;
    TextView bodyText;
    TextView dateText;
    TextView subtitleText;
    TextView titleText;
}
