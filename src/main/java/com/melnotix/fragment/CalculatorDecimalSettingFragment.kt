/*
 * Lets the user choose two decimal-place counts, each from 1 to 15, on two seek bars, and sends
 * both to the profile update through `MainActivity`. `onActivityCreated` sets default positions
 * and attaches change listeners. It then applies the values from the stored login model and clears
 * the update flags, so only later moves count as changes. Save either leaves at once or submits
 * both values. `gotUpdateFromProfile` closes the screen once a submitted change is answered.
 */
package com.melnotix.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import com.melnotix.R
import com.melnotix.activity.MainActivity
import com.melnotix.base.BaseFragment
import com.melnotix.networkmodels.GetLoginResponse

class CalculatorDecimalSettingFragment : BaseFragment() {
    /**
     * Set by any progress change after the stored values are applied. These flags decide whether
     * Save calls the API and whether a profile update closes this screen.
     */
    var updateCalculator = false
    var updateCalculations = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.calculator_decimal_setting_view, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val arrayList = arrayListOf<String>()
        for (i in 0..14) {
            arrayList.add((i + 1).toString())
        }

        // Position 9 stands for 10 places, because positions are zero-based and one is added on
        // save. This default stays whenever the stored model is missing or its value cannot be
        // applied.
        requireView().findViewById<SeekBar>(R.id.si_calculator).progress = 9
        // Positions 0 to 14 map to sent values 1 to 15. A stored value above 15 is clamped by the
        // `SeekBar` to position 14.
        requireView().findViewById<SeekBar>(R.id.si_calculator).max = 14

        requireView().findViewById<SeekBar>(R.id.si_calculator).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            // `fromUser` is ignored, so programmatic `progress` assignments also set this flag.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                updateCalculator = true
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })
        requireView().findViewById<SeekBar>(R.id.si_calculations).progress = 9
        requireView().findViewById<SeekBar>(R.id.si_calculations).max = 14

        requireView().findViewById<SeekBar>(R.id.si_calculations).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                updateCalculations = true
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }

        })
        // The listeners are already attached, so the update flags are cleared again once the stored
        // values are applied.
        val model: GetLoginResponse.DataBean? = GetLoginResponse.getLoginModel(activity)

        if (model != null) {
            try {
                // Converts the stored count to a zero-based position; for example, a stored 4
                // gives position 3. If the conversion throws, the catch keeps the default
                // position.
                requireView().findViewById<SeekBar>(R.id.si_calculator).progress = model.calculator.toInt() - 1

            } catch (e: Exception) {
            }
            try {
                // Kept in its own `try` so a bad calculator value does not stop this one from
                // loading.
                requireView().findViewById<SeekBar>(R.id.si_calculations).progress = model.calculations.toInt() - 1

            } catch (e: Exception) {
            }
        }
        updateCalculator = false
        updateCalculations = false


        setUI()
        setClickListeners()
        refreshLayout()
    }


    private fun refreshLayout() {
    }

    fun setUI() {

    }

    fun setClickListeners() {

        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener { activity?.onBackPressed() }
        requireView().findViewById<TextView>(R.id.tv_save).setOnClickListener {

            // With no moves since loading, Save just goes back and makes no network call.
            if(!updateCalculator && !updateCalculations){
                activity?.onBackPressed()
            }else{
                // Outside a `MainActivity`, a Save with changes does nothing.
                if (activity != null && activity is MainActivity) {
                    val activity: MainActivity = activity as MainActivity
                    // Adds one to each position; for example, positions 5 and 9 send 6 and 10.
                    activity.callUpdateProfileAPI(true, "", "", "", requireView().findViewById<SeekBar>(R.id.si_calculator).progress + 1,
                            requireView().findViewById<SeekBar>(R.id.si_calculations).progress + 1, false)
                }
            }
        }
    }

    /**
     * The flags are never reset after Save, so the profile answer to a submitted change closes
     * this screen.
     */
    override fun gotUpdateFromProfile() {
        super.gotUpdateFromProfile()
        if(updateCalculator || updateCalculations){
            activity?.onBackPressed()
        }
    }

    companion object {

        /**
         * Readable everywhere but assignable only inside this class.
         */
        var TAG = "CalculatorDecimalSettingFragment"
            private set
        fun newInstance(): CalculatorDecimalSettingFragment {
            return CalculatorDecimalSettingFragment()
        }
    }

}
