/*
 * Binds each testimonial to a row showing the rater's photo, name, comment, creation date and a
 * five-star rating. getView inflates a row only when no recycled view is given, caches its child
 * views in a ViewHolder stored as the row's tag, and reuses that holder otherwise. Rows whose
 * testimonial or rater is null are collapsed to GONE rather than removed, so they still count
 * toward the adapter's size.
 */
package com.brivavik.page.profile.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.brivavik.R;
import com.brivavik.helper.MyDateTimeConverter;
import com.brivavik.schema.TestimonialSchema;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class ProfileTabTestimoniAdapter extends ArrayAdapter<TestimonialSchema> {

    // inflater;
    private LayoutInflater inflater;

    // view holder
    private ViewHolder holder;

    // testimonial schema
    private TestimonialSchema testimonialSchema;

    // testimonial schema array list
    private List<TestimonialSchema> testimonialSchemas;

    /**
     * Caches a row's child views so recycled rows skip findViewById. imageRating holds the star
     * views rating_star1 to rating_star5 in that order, which the rating loop indexes.
     */
    public class ViewHolder{

        // view
        public LinearLayout linearLayoutItem;
        public ImageView imageRating1, imageRating2, imageRating3, imageRating4, imageRating5;
        public ImageView [] imageRating;
        public CircleImageView imageUser;
        public TextView textName, textComment, textCreatedAt;

    }

    public ProfileTabTestimoniAdapter(Context context, List<TestimonialSchema> testimonialSchemas)
    {
        // getView is overridden and inflates its own layout, so the resource id -1 is not used for
        // rows. The same list reference is kept for lookups in getView, so sorting the list in
        // place before construction sets the row order.
        super(context, -1, testimonialSchemas);

        this.testimonialSchemas = testimonialSchemas ;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        if(convertView==null){

            // The inflater is fetched only on the inflation path.
            inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.profile_listitem_testimonial, parent, false);
            holder=new ViewHolder();

            // inflate views
            holder.linearLayoutItem = (LinearLayout) convertView.findViewById(R.id.linearLayout_item);

            // image rating
            holder.imageRating1 = (ImageView) convertView.findViewById(R.id.rating_star1);
            holder.imageRating2 = (ImageView) convertView.findViewById(R.id.rating_star2);
            holder.imageRating3 = (ImageView) convertView.findViewById(R.id.rating_star3);
            holder.imageRating4 = (ImageView) convertView.findViewById(R.id.rating_star4);
            holder.imageRating5 = (ImageView) convertView.findViewById(R.id.rating_star5);

            // image array
            holder.imageRating = new ImageView[]{
                    holder.imageRating1,
                    holder.imageRating2,
                    holder.imageRating3,
                    holder.imageRating4,
                    holder.imageRating5,
            };

            holder.imageUser = (CircleImageView) convertView.findViewById(R.id.img_testimonial);
            holder.textName = (TextView) convertView.findViewById(R.id.tv_rater_name);
            holder.textCreatedAt = (TextView) convertView.findViewById(R.id.tv_rating_created_at);
            holder.textComment = (TextView) convertView.findViewById(R.id.tv_rating_comment);


            // The holder is stored as the tag so the else branch can recover it when the row is
            // recycled.
            convertView.setTag(holder);
        }
        else{

            holder=(ViewHolder)convertView.getTag();
        }

        // get testimonial at this position
        testimonialSchema = testimonialSchemas.get(position);

        // check testimonial and rater
        if(testimonialSchema != null && testimonialSchema.getFromUser()!= null)
        {
            // show the layout
            holder.linearLayoutItem.setVisibility(View.VISIBLE);

            // load Image
            Picasso.with(getContext()).load (testimonialSchema.getFromUser().getPhotoURL()).into (holder.imageUser);

            // set rater name
            holder.textName.setText(testimonialSchema.getFromUser().getName());

            // set rater comment
            holder.textComment.setText(testimonialSchema.getComment());

            // get joda time in GMT+7
            DateTime dateTime = new DateTime(testimonialSchema.getCreatedAt(), DateTimeZone.forOffsetHours(7));
            // createdAt is placed in a fixed UTC+7 offset before formatting, so the date shown
            // does not follow the device's time zone.
            MyDateTimeConverter converter = new MyDateTimeConverter(dateTime);

            // setText view
            holder.textCreatedAt.setText(converter.getDateWithMonthName());

            // arrange rating
            for (int i=0; i < holder.imageRating.length; i++)
            {
                // get score
                if (i < testimonialSchema.getRating() )
                {
                    // Star i is filled when i is below the rating. A rating of 3 fills indices 0
                    // to 2 and leaves 3 and 4 empty; 5 or more fills all five, and 0 or less fills
                    // none.
                    holder.imageRating[i].setImageDrawable(getContext().getResources()
                            .getDrawable(R.drawable.star_filled));
                }
                else
                {
                    holder.imageRating[i].setImageDrawable(getContext().getResources()
                            .getDrawable(R.drawable.star_empty));
                }

            }

        }
        else
        {
            // hide the layout
            holder.linearLayoutItem.setVisibility(View.GONE);

        }



        // Return the completed view to render on screen
        return convertView;
    }


}
