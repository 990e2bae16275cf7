/*
 * Binds balance and usage entries to cards in a RecyclerView, choosing from each entry's name
 * which icons, texts and progress widgets its card shows. onCreateViewHolder inflates item_saldo
 * and caches its views in a holder. onBindViewHolder reads use and total, works out a floored
 * percentage, and then takes one branch per known name (promo megabytes, pesos, WhatsApp, minutes,
 * browsing, two social bundles, SMS). Each branch sets the label, the icons and the visibilities,
 * and animates the circular bar from 0 to the use. The entries sit in a static list that every
 * instance shares, and the constructor or updateItems replaces it.
 */
package es.eldelin.hermobile.activities.adapters;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import es.eldelin.hermobile.R;
import es.eldelin.hermobile.activities.adapters.adapterVO.SaldoVO;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.LinkedList;

/**
 * Adapter used to display the balance and usage of each package,
 * represented as a {@link SaldoVO} object.
 */
public class SaldoAdapter extends RecyclerView.Adapter<SaldoAdapter.ActualUseHolder> {

    /**
     * This field is static, so one list is shared by every SaldoAdapter. Constructing another
     * adapter, or calling updateItems on any instance, swaps the entries that all of them read.
     */
    private static LinkedList<SaldoVO> items;
    /**
     * Used during binding to resolve drawables by resource name and to load them.
     */
    Context context;

    public SaldoAdapter(Collection<SaldoVO> dataSource, Context context) {
        // The collection must really be a LinkedList, because it is cast and not copied. Any other
        // Collection type fails here with a ClassCastException.
        items = (LinkedList<SaldoVO>) dataSource;
        this.context=context;
    }

    // replaces the data in the view with new data and then tells
    // the RecyclerView to redraw itself
    public void updateItems(Collection<SaldoVO> newDataset) {
        // This uses the same cast as the constructor, so newDataset must be a LinkedList. Because
        // the field is static, it changes for every adapter, not only this one.
        items = (LinkedList<SaldoVO>)newDataset;
        // Tells the RecyclerView that every row may have changed, so all visible cards are rebound
        // through onBindViewHolder.
        notifyDataSetChanged();
    }

    // get the size of dataset

    @Override
    public int getItemCount() {return items.size();}

    // initalize view elements
    @Override
    public void onBindViewHolder(SaldoAdapter.ActualUseHolder holder, int position) {



        // Use and total are read here for the percentage. The branches below read them again from
        // the list for the progress bars.
        double use = items.get(position).getUse();
        double total = items.get(position).getTotal();
        // A pattern with no decimals and FLOOR rounding truncates the percentage. For example, use
        // 337 of total 1000 gives 33.7, which is shown as "33 %".
        DecimalFormat df = new DecimalFormat("#0");
        df.setRoundingMode(RoundingMode.FLOOR);
        // This is computed for every entry, but the "Pesos" branch displays its own figure based
        // on getSumaS() instead.
        double porcentaje = (use / total) * 100;

        String mName= items.get(position).getName();

        Drawable d;
        // Holders are recycled, so each named branch sets the visibility of the optional views it
        // relies on and restores the wrap-content layout. This undoes whatever an earlier binding
        // of the same holder hid or collapsed.
        switch (mName) {

            case "App promo": {
                // The drawable is looked up by name in this package's resources at bind time and
                // then loaded through ContextCompat.
                int icon = context.getResources().getIdentifier("megas", "drawable", context.getPackageName());
                d = ContextCompat.getDrawable( context, icon );
                holder.iconActualUse2.setVisibility(View.GONE);
                holder.iconActualUse3.setVisibility(View.GONE);
                holder.iconActualUse4.setVisibility(View.GONE);
                holder.iconActualUse5.setVisibility(View.GONE);
                holder.iconInfinityActualUse.setVisibility(View.GONE);
                holder.actualUsePercentCircular.setVisibility(View.VISIBLE);
                holder.actualUseCircularProgressbar.setVisibility(View.VISIBLE);
                holder.actualUseProgressbar.setVisibility(View.VISIBLE);
                holder.actualUseData.setVisibility(View.VISIBLE);
                holder.actualUseDataCircular.setText(items.get(position).getUseText() + " MB de Promoción");
                // Restores full width and wrapped height in case the "Pesos" branch collapsed this
                // holder to 0 by 0.
                holder.linearLayoutItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder.iconActualUse.setImageDrawable(d);
                holder.actualUseTitle.setText("MB de Promoción");
                // Casting to int truncates, so a use of 12.9 becomes progress 12. Max and progress
                // share the units of total and use.
                holder.actualUseProgressbar.setMax((int) items.get(position).getTotal());
                holder.actualUseProgressbar.setProgress((int) items.get(position).getUse());
                holder.actualUseData.setText(items.get(position).getBalanceText());

                holder.actualUseDataCircular.setText(items.get(position).getUseText() + " MB de Promoción");
                holder.actualUsePercentCircular.setText(df.format(porcentaje) + " %");
                holder.actualUseCircularProgressbar.setMax((int) items.get(position).getTotal());
                holder.actualUseCircularProgressbar.setProgress((int) items.get(position).getUse());

                // Animates the circular bar's progress property from 0 up to the use over 700 ms,
                // slowing at the end, so the bar visibly fills each time the card is bound.
                ObjectAnimator anim = ObjectAnimator.ofInt( holder.actualUseCircularProgressbar,"progress", 0,(int) items.get(position).getUse());
                anim.setDuration(700);
                anim.setInterpolator(new DecelerateInterpolator());
                anim.start();
                break;
            }

            case "Pesos":
                // A balance below 1 hides the card by shrinking its layout to 0 by 0 while keeping
                // the entry, so positions and the item count stay unchanged.
                if (items.get(position).getSumaS()<1) {
                    holder.actualUseTitle.setText(items.get(position).getName());
                    ViewGroup.LayoutParams layoutParams =holder.linearLayoutItem.getLayoutParams();
                    layoutParams.height=0;
                    layoutParams.width=0;
                    holder.linearLayoutItem.setLayoutParams(layoutParams);
                }
                else if (items.get(position).getSumaS()>=1){
                holder.iconActualUse2.setVisibility(View.GONE);
                holder.iconActualUse3.setVisibility(View.GONE);
                holder.iconActualUse4.setVisibility(View.GONE);
                holder.iconActualUse5.setVisibility(View.GONE);
                holder.iconInfinityActualUse.setVisibility(View.GONE);
                holder.actualUseProgressbar.setVisibility(View.GONE);
                holder.actualUseData.setVisibility(View.GONE);
                holder.actualUsePercentCircular.setVisibility(View.VISIBLE);
                    holder.actualUseCircularProgressbar.setVisibility(View.VISIBLE);
                holder.linearLayoutItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                int icon = context.getResources().getIdentifier("pesos", "drawable", context.getPackageName());
                d = ContextCompat.getDrawable( context, icon);
                holder.iconActualUse.setImageDrawable(d);
                holder.actualUseTitle.setText(items.get(position).getName());
                holder.actualUseProgressbar.setMax((int) items.get(position).getTotal());
                holder.actualUseProgressbar.setProgress((int) items.get(position).getUse());
                holder.actualUseData.setText(items.get(position).getBalanceText());
                // Here the percentage is getSumaS() over total, not use over total: a sumaS of 50
                // with a total of 200 shows "25 %". The circular bar itself still tracks use.
                double porcentajeSaldo = (items.get(position).getSumaS() / total) * 100;
                holder.actualUseDataCircular.setText(items.get(position).getBalanceText() + " Pesos");
                holder.actualUsePercentCircular.setText(df.format(porcentajeSaldo) + " %");
                holder.actualUseCircularProgressbar.setMax((int) items.get(position).getTotal());
                holder.actualUseCircularProgressbar.setProgress((int) items.get(position).getUse());

                // This is the same 700 ms fill as the promo card, running up to use and not to
                // sumaS.
                ObjectAnimator anim = ObjectAnimator.ofInt( holder.actualUseCircularProgressbar,"progress", 0,(int) items.get(position).getUse());

                anim.setDuration(700);
                anim.setInterpolator(new DecelerateInterpolator());
                anim.start();
                }
                break;

            case "MB WHAPP":
            case "Minutos": {
                // The outer case admits only these two names, so the inner default handles
                // "Minutos". mName is rewritten to the label that becomes the title below.
                switch (mName) {
                    case "MB WHAPP": {
                        mName = "MB WhatsApp";
                        int icon = context.getResources().getIdentifier("whatsapp_use", "drawable", context.getPackageName());
                        d = ContextCompat.getDrawable(context, icon);
                        // WhatsApp megabytes always display as unlimited: the infinity icon
                        // replaces the circular bar and the percentage.
                        holder.iconInfinityActualUse.setVisibility(View.VISIBLE);
                        holder.actualUsePercentCircular.setVisibility(View.GONE);
                        holder.actualUseCircularProgressbar.setVisibility(View.GONE);
                        holder.actualUseDataCircular.setText("MB WhatsApp");
                        break;
                    }

                    default :{
                        mName="Minutos";
                        int icon=context.getResources().getIdentifier("minutos", "drawable", context.getPackageName());
                        d = ContextCompat.getDrawable(context, icon);
                            // A total of 600 or more is shown as unlimited minutes with the
                            // infinity icon. A total of 300, for example, instead shows the circle
                            // and "<use> Minutos".
                            if (items.get(position).getTotal() >= 600) {
                                holder.actualUsePercentCircular.setVisibility(View.GONE);
                                holder.actualUseCircularProgressbar.setVisibility(View.GONE);
                                holder.iconInfinityActualUse.setVisibility(View.VISIBLE);
                                holder.actualUseDataCircular.setText("Minutos");
                                // This break leaves only the inner switch, so the shared code
                                // below still runs for both WhatsApp and minutes.
                                break;
                            }else {
                                holder.actualUsePercentCircular.setVisibility(View.VISIBLE);
                                holder.actualUseCircularProgressbar.setVisibility(View.VISIBLE);
                                holder.iconInfinityActualUse.setVisibility(View.GONE);
                                holder.actualUseDataCircular.setText(items.get(position).getUseText() + " Minutos");
                                break;
                            }
                    }
                }

                // Shared by WhatsApp and minutes: it hides the extra icon slots, the linear bar
                // and its text, and restores the card's size.
                holder.iconActualUse2.setVisibility(View.GONE);
                holder.iconActualUse3.setVisibility(View.GONE);
                holder.iconActualUse4.setVisibility(View.GONE);
                holder.iconActualUse5.setVisibility(View.GONE);
                holder.linearLayoutItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder.actualUseProgressbar.setVisibility(View.GONE);
                holder.actualUseData.setVisibility(View.GONE);

                holder.iconActualUse.setImageDrawable(d);
                holder.actualUseTitle.setText(mName);
                holder.actualUseProgressbar.setMax((int) items.get(position).getTotal());
                holder.actualUseProgressbar.setProgress((int) items.get(position).getUse());
                holder.actualUseData.setText(items.get(position).getUseText());

                    // The percentage, both bars and the fill animation are updated even when the
                    // circular widgets were hidden above.
                    holder.actualUsePercentCircular.setText(df.format(porcentaje)+ " %");
                holder.actualUseCircularProgressbar.setMax((int) items.get(position).getTotal());
                holder.actualUseCircularProgressbar.setProgress((int) items.get(position).getUse());

                    ObjectAnimator anim = ObjectAnimator.ofInt( holder.actualUseCircularProgressbar,"progress",0,(int) items.get(position).getUse() );

                    anim.setDuration(700);
                    anim.setInterpolator(new DecelerateInterpolator());
                    anim.start();
                break;
            }


            default: {
                    // Every remaining name is mapped here to a display label and an icon set.
                    // Names not listed fall through to the inner default.
                    switch( mName ){
                        case "MB":{
                            // Plain "MB" is shown as browsing data with the megas icon and a
                            // visible circular bar.
                            mName = "MB Navegación";
                            int icon = context.getResources().getIdentifier("megas", "drawable", context.getPackageName());
                             d=ContextCompat.getDrawable(context, icon);
                            holder.iconActualUse2.setVisibility( View.GONE );
                            holder.iconActualUse3.setVisibility( View.GONE );
                            holder.iconActualUse4.setVisibility( View.GONE );
                            holder.iconActualUse5.setVisibility( View.GONE );
                            holder.iconInfinityActualUse.setVisibility( View.GONE );
                            holder.actualUsePercentCircular.setVisibility(View.VISIBLE);
                            holder.actualUseCircularProgressbar.setVisibility(View.VISIBLE);
                            holder.actualUseDataCircular.setText(items.get(position).getUseText()+" MB Navegación");
                            holder.linearLayoutItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                            break;



                        }


                        // RS1 uses Facebook as the main icon and Messenger in the second slot, and
                        // hides slots 3 to 5.
                        case "RS1":{
                            mName = "MB Facebook Y Messenger" ;
                            int iconFacebook = context.getResources().getIdentifier("facebook", "drawable", context.getPackageName());
                            d = ContextCompat.getDrawable(context, iconFacebook);

                            int iconMessenger = context.getResources().getIdentifier("messenger", "drawable", context.getPackageName());
                            Drawable messenger = ContextCompat.getDrawable(context, iconMessenger);
                            holder.iconActualUse2.setVisibility(View.VISIBLE );
                            holder.iconActualUse2.setImageDrawable(messenger);
                            holder.iconInfinityActualUse.setVisibility( View.GONE );
                            holder.iconActualUse3.setVisibility( View.GONE );
                            holder.iconActualUse4.setVisibility( View.GONE );
                            holder.iconActualUse5.setVisibility( View.GONE );
                            holder.actualUsePercentCircular.setVisibility(View.VISIBLE);
                            holder.actualUseCircularProgressbar.setVisibility(View.VISIBLE);
                            holder.actualUseDataCircular.setText(items.get(position).getUseText()+" MB Facebook Y Messenger");

                            holder.linearLayoutItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                             break;



                        }

                        // RS2 fills all four extra slots, with Messenger, Twitter, Instagram and
                        // Snapchat, next to the Facebook main icon.
                        case "RS2": {
                            mName = "MB Facebook, Messenger, Twitter, Instagram y Snapchat";
                            int iconFacebook = context.getResources().getIdentifier("facebook", "drawable", context.getPackageName());
                            d = ContextCompat.getDrawable( context, iconFacebook );

                            int iconMessenger = context.getResources().getIdentifier("messenger", "drawable", context.getPackageName());
                            Drawable messenger = ContextCompat.getDrawable( context, iconMessenger );
                            holder.iconActualUse2.setVisibility( View.VISIBLE );
                            holder.iconActualUse2.setImageDrawable(messenger);

                            int iconTwitter = context.getResources().getIdentifier("twitter", "drawable", context.getPackageName());
                            Drawable twitter = ContextCompat.getDrawable( context, iconTwitter );
                            holder.iconActualUse3.setVisibility( View.VISIBLE );
                            holder.iconActualUse3.setImageDrawable(twitter);


                            int iconInstagram = context.getResources().getIdentifier("instagram", "drawable", context.getPackageName());
                            Drawable instagram = ContextCompat.getDrawable( context, iconInstagram );
                            holder.iconActualUse4.setVisibility( View.VISIBLE );
                            holder.iconActualUse4.setImageDrawable(instagram);


                            int iconSnapchat = context.getResources().getIdentifier("snapchatspace", "drawable", context.getPackageName());
                            Drawable snapchat = ContextCompat.getDrawable( context, iconSnapchat );
                            holder.iconActualUse5.setVisibility( View.VISIBLE );
                            holder.iconActualUse5.setImageDrawable(snapchat);

                            // A total of 900 or more counts as unlimited for this bundle: the
                            // infinity icon replaces the circle, and the label carries no use
                            // figure.
                            if (items.get(position).getTotal() >= 900) {
                                holder.actualUsePercentCircular.setVisibility(View.GONE);
                                holder.actualUseCircularProgressbar.setVisibility(View.GONE);
                                holder.iconInfinityActualUse.setVisibility(View.VISIBLE);
                                holder.actualUseDataCircular.setText(mName);
                            } else {
                                holder.actualUsePercentCircular.setVisibility(View.VISIBLE);
                                holder.actualUseCircularProgressbar.setVisibility(View.VISIBLE);
                                holder.iconInfinityActualUse.setVisibility(View.GONE);
                                holder.actualUseDataCircular.setText(items.get(position).getUseText() + " " + mName);
                            }
                                holder.linearLayoutItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            break;
                        }

                        // SMS is always shown as unlimited. The infinity icon is first hidden
                        // along with the other icons and then made visible, so the later call
                        // wins.
                        case "SMS":{
                            int iconSMS = context.getResources().getIdentifier("sms", "drawable", context.getPackageName());
                            d=ContextCompat.getDrawable(context, iconSMS);
                            holder.iconActualUse2.setVisibility( View.GONE );
                            holder.iconInfinityActualUse.setVisibility( View.GONE );
                            holder.iconActualUse3.setVisibility( View.GONE );
                            holder.iconActualUse4.setVisibility( View.GONE );
                            holder.iconActualUse5.setVisibility( View.GONE );
                            holder.actualUsePercentCircular.setVisibility(View.GONE);
                            holder.actualUseCircularProgressbar.setVisibility(View.GONE);
                            holder.iconInfinityActualUse.setVisibility( View.VISIBLE );
                            holder.actualUseDataCircular.setText("SMS");
                            holder.linearLayoutItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            mName="SMS";
                            break;
                        }
                        default:{
                            // An unknown name clears the main icon and keeps the raw name as the
                            // title. It sets no other visibility or layout, so those stay as the
                            // recycled holder last had them.
                            d = null;
                            break;
                        }

                    }

                    // Every card in this branch hides the linear bar and its text, leaving only
                    // the circular widget or the infinity icon.
                    holder.actualUseData.setVisibility( View.GONE );
                    holder.actualUseProgressbar.setVisibility( View.GONE );

                    holder.iconActualUse.setImageDrawable(d);
                    holder.actualUseTitle.setText(mName);
                    holder.actualUseProgressbar.setMax((int) items.get(position).getTotal());
                    holder.actualUseProgressbar.setProgress((int) items.get(position).getUse());
                    holder.actualUseData.setText(items.get(position).getUseText());

                    // The percentage is use over total, floored by the format built at the top.
                    holder.actualUsePercentCircular.setText(df.format(porcentaje)+ " %");
                    holder.actualUseCircularProgressbar.setMax((int) items.get(position).getTotal());
                    holder.actualUseCircularProgressbar.setProgress((int) items.get(position).getUse());

                    // The circular bar fills from 0 to the use, as in the other branches, even
                    // when it was hidden above.
                    ObjectAnimator anim = ObjectAnimator.ofInt( holder.actualUseCircularProgressbar,"progress",0,(int) items.get(position).getUse() );

                    anim.setDuration(700);
                    anim.setInterpolator(new DecelerateInterpolator());
                    anim.start();
                }
        }

    }

    // inflate item layout when created
    @Override
    public ActualUseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies the layout params, but attachToRoot is false because the
        // RecyclerView attaches the view itself.
        View v = LayoutInflater.from( parent.getContext() ).inflate( R.layout.item_saldo,parent,false );
        return new ActualUseHolder( v );
    }

    //custom view holder
    public static class ActualUseHolder extends RecyclerView.ViewHolder {
        /**
         * The linear bar and its text below are made visible only by the promo branch. The other
         * branches that touch them hide them.
         */
        TextView actualUseTitle;
        ProgressBar actualUseProgressbar;
        TextView actualUseData;
        /**
         * The main icon. Slot 2 is shown by RS1, slots 2 to 5 are shown by RS2, and the other
         * named branches hide them.
         */
        ImageView iconActualUse;
        ImageView iconActualUse2;
        ImageView iconActualUse3;
        ImageView iconActualUse4;
        ImageView iconActualUse5;
        /**
         * Shown in place of the circular bar and percentage for entries treated as unlimited.
         */
        ImageView iconInfinityActualUse;
        /**
         * The card's root layout, which the branches either shrink to 0 by 0 or set back to full
         * width and wrapped height.
         */
        LinearLayout linearLayoutItem;
        ProgressBar actualUseCircularProgressbar;
        TextView actualUseDataCircular;
        TextView actualUsePercentCircular;

        public ActualUseHolder(View v) {
            super( v );
            // Each view is looked up once, when the holder is created, so binding only has to set
            // values on cached references.
            actualUseTitle = v.findViewById( R.id.actual_use_title );
            actualUseProgressbar = v.findViewById( R.id.actual_use_progressbar );
            actualUseData = v.findViewById( R.id.actual_use_data );
            iconActualUse = v.findViewById( R.id.acutal_use_icon_package );
            iconActualUse2 = v.findViewById( R.id.acutal_use_icon_package2 );
            iconActualUse3 = v.findViewById( R.id.acutal_use_icon_package3 );
            iconActualUse4 = v.findViewById( R.id.acutal_use_icon_package4 );
            iconActualUse5 = v.findViewById( R.id.acutal_use_icon_package5 );
            iconInfinityActualUse = v.findViewById( R.id.infinity_actual_use );
            linearLayoutItem = v.findViewById(R.id.item_actual_use_layout);
            actualUseCircularProgressbar = v.findViewById(R.id.circular_progress_bar);
            actualUseDataCircular = v.findViewById(R.id.actual_use_data_circular);
            actualUsePercentCircular = v.findViewById(R.id.actual_use_precent_circular);
        }
    }
}
