/*
 * Displays one drawable resource in a view that can be zoomed and panned. newInstance stores the
 * resource id on a new fragment. Once the activity is created, the drawable is turned into a
 * bitmap and given to SubsamplingScaleImageView, while the back icon forwards to the activity's
 * back handling.
 */
package com.Elrono.wve.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.melnotix.R
import com.melnotix.utils.Utils

class ZoomImageViewFragment : Fragment() {

    companion object {
        fun newInstance(imageId: Int): ZoomImageViewFragment {
            val zoomImageViewFragment = ZoomImageViewFragment()
            zoomImageViewFragment.image_id = imageId
            return zoomImageViewFragment
        }

        val TAG: String = "ZoomImageViewFragment"
    }

    /**
     * -1 means no image, and in that case onActivityCreated leaves the zoom view empty.
     */
    var image_id: Int = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root: View = inflater.inflate(R.layout.zoom_image_view, container, false)
        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            activity?.onBackPressed()
        }

        // Setting a listener makes the layout clickable, so taps on it are consumed here instead
        // of reaching views behind it.
        requireView().findViewById<LinearLayout>(R.id.ll_main).setOnClickListener {
            //Nothing to do
        }

        if (image_id != -1) {
            // The bitmap returned by Utils.getBitmapFromVectorDrawable for this resource, with the
            // activity as context, becomes the zoom view's image source.
            requireView().findViewById<SubsamplingScaleImageView>(R.id.zoom_image).setImage(ImageSource.bitmap(Utils.getBitmapFromVectorDrawable(activity, image_id)))
        }
    }
}
