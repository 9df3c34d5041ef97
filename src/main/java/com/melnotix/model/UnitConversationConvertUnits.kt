/*
 * Builds localized, id-tagged unit lists for eleven measurement groups and converts a value from
 * one unit id to another. getUnitConversationList uses the category id to pick one group builder
 * and returns that group's entries sorted by label. convertUnits takes the numeric unit ids
 * carried by those entries and applies a fixed factor or formula for the pair. The unit ids form a
 * single numbering across all groups, so the builders and convertUnits must agree on which id
 * means which unit. Nothing is cached: every call reads labels from the given Context and creates
 * new objects.
 */
package com.melnotix.model

import android.content.Context
import com.melnotix.R
import kotlin.math.pow

/**
 * Pairs a numeric unit id with its display label. convertUnits works only from the id; here the
 * label is used only as the sort key. Two entries can therefore share a label, as ids 40 and 46
 * both do with R.string.gm, and still convert differently.
 */
class UnitConversationConvertUnits(id: Int, unit_conversation_name: String) {
    /**
     * Set from the constructor in init. Because it is an internal var, code in the same module can
     * reassign it, and that changes which convertUnits branch the entry selects.
     */
    internal var unit_id = 0
    /**
     * Localized text resolved from a string resource when the list is built.
     * getUnitConversationList sorts on it, ignoring case.
     */
    internal var unit_name = ""

    /**
     * Copies the constructor arguments into the mutable fields, so the default values above are
     * overwritten before any other code can read them.
     */
    init {
        unit_id = id
        unit_name = unit_conversation_name
    }

    /**
     * Stateless helpers. The builders take a Context only to resolve labels, and convertUnits
     * needs no Context at all. Each builder call returns a fresh list, so a caller may change its
     * list without affecting later calls.
     */
    companion object {

        // unit ids: 0-8 area, 9-16 length, 17-31 flow, 32-41 volume, 42-48 mass, 49-52 concentration,
        // 53-56 power, 57-64 time, 65-71 pressure, 72-74 temperature, 75-82 dry volume

        // get main unit list base on the unitconversation
        fun getUnitConversationList(context: Context, unitConversation: UnitConversation): ArrayList<UnitConversationConvertUnits> {
            // Chooses one builder by category id and returns that builder's units sorted by label.
            // Category ids 0 through 10 map to the groups in the order of the when below. Any
            // other id matches no branch, so this list stays empty and the method returns an empty
            // list instead of failing. Category ids and unit ids are separate numberings: category
            // 9 is temperature, while unit id 9 is inches.
            val unitConversationUnitsList: ArrayList<UnitConversationConvertUnits> = ArrayList()
            // The branches are exclusive, so a known category id runs exactly one builder and the
            // list holds only that group's units.
            when (unitConversation.unit_conversation_id) {
                // area
                0 -> {
                    // addAll copies the builder's entries into this list; the builder's own list
                    // is not kept.
                    unitConversationUnitsList.addAll(UnitConversationConvertUnits.getAreaUnits(context))
                }
                // length
                1 -> {
                    unitConversationUnitsList.addAll(UnitConversationConvertUnits.getLengthUnits(context))
                }
                // flow
                2 -> {
                    unitConversationUnitsList.addAll(UnitConversationConvertUnits.getFlowUnits(context))
                }
                // volume
                3 -> {
                    unitConversationUnitsList.addAll(UnitConversationConvertUnits.getVolumeUnits(context))
                }
                // mass
                4 -> {
                    unitConversationUnitsList.addAll(UnitConversationConvertUnits.getMassUnits(context))
                }
                // concentration / dose
                5 -> {
                    unitConversationUnitsList.addAll(UnitConversationConvertUnits.getConcentrationDoseUnits(context))
                }
                // power
                6 -> {
                    unitConversationUnitsList.addAll(UnitConversationConvertUnits.getPowerUnits(context))
                }
                // time
                7 -> {
                    unitConversationUnitsList.addAll(UnitConversationConvertUnits.getTimeUnits(context))
                }
                // pressure
                8 -> {
                    unitConversationUnitsList.addAll(UnitConversationConvertUnits.getPressureUnits(context))
                }
                // temperature
                9 -> {
                    unitConversationUnitsList.addAll(UnitConversationConvertUnits.getTemperatureUnits(context))
                }
                // dry volume
                10 -> {
                    // Category 10 yields unit ids 75 through 82. convertUnits handles that dry
                    // volume block with factors computed in Float.
                    unitConversationUnitsList.addAll(UnitConversationConvertUnits.getVolumeDryUnits(context))
                }
            }

            // sort by name, ignoring case
            return ArrayList(unitConversationUnitsList.sortedWith(compareBy<UnitConversationConvertUnits, String>(String.CASE_INSENSITIVE_ORDER) {
                // Sorting reorders entries by localized label, so list positions can differ
                // between locales. Code that maps a selection back to a unit must use unit_id, not
                // the index. sortedWith is stable, so labels that differ only in case keep the
                // builder's order. The sorted result is wrapped in a new ArrayList to match the
                // declared return type.
                it.unit_name
            }))
        }


        // list of area units
        fun getAreaUnits(context: Context):ArrayList<UnitConversationConvertUnits>{
            // Area ids run 0 through 8 in this order. convertUnits keys its area branches on the
            // same ids, so renumbering an id here means renumbering it in every area branch there
            // as well.
            val areaUnitsList:ArrayList<UnitConversationConvertUnits> = ArrayList()
            areaUnitsList.add(UnitConversationConvertUnits(0, context.getString(R.string.in_2)))
            areaUnitsList.add(UnitConversationConvertUnits(1, context.getString(R.string.ft_2)))
            areaUnitsList.add(UnitConversationConvertUnits(2, context.getString(R.string.yd_2)))
            areaUnitsList.add(UnitConversationConvertUnits(3, context.getString(R.string.mi_2)))
            areaUnitsList.add(UnitConversationConvertUnits(4, context.getString(R.string.mm_2)))
            areaUnitsList.add(UnitConversationConvertUnits(5, context.getString(R.string.cm_2)))
            areaUnitsList.add(UnitConversationConvertUnits(6, context.getString(R.string.m_2)))
            areaUnitsList.add(UnitConversationConvertUnits(7, context.getString(R.string.km_2)))
            // Id 8 is the one area unit without a squared length counterpart; convertUnits gives
            // it single-literal factors instead of squared ones.
            areaUnitsList.add(UnitConversationConvertUnits(8, context.getString(R.string.acre)))

            return areaUnitsList
        }

        // list of length units
        fun getLengthUnits(context: Context):ArrayList<UnitConversationConvertUnits>{
            // Length ids 9 through 16: four customary units first, then metric units starting at
            // id 13.
            val lengthUnitsList:ArrayList<UnitConversationConvertUnits> = ArrayList()
            lengthUnitsList.add(UnitConversationConvertUnits(9, context.getString(R.string.in_1)))
            lengthUnitsList.add(UnitConversationConvertUnits(10, context.getString(R.string.ft)))
            lengthUnitsList.add(UnitConversationConvertUnits(11, context.getString(R.string.yd)))
            lengthUnitsList.add(UnitConversationConvertUnits(12, context.getString(R.string.mi)))

            lengthUnitsList.add(UnitConversationConvertUnits(13, context.getString(R.string.mm)))
            lengthUnitsList.add(UnitConversationConvertUnits(14, context.getString(R.string.cm)))
            lengthUnitsList.add(UnitConversationConvertUnits(15, context.getString(R.string.m)))
            lengthUnitsList.add(UnitConversationConvertUnits(16, context.getString(R.string.km)))
            return lengthUnitsList
        }

        // list of flow units
        fun getFlowUnits(context: Context):ArrayList<UnitConversationConvertUnits>{
            // Flow ids 17 through 31. The convertUnits case comments label 17 to 23 as gallon and
            // cubic-foot rates, 24 to 30 as millilitre, litre and cubic-metre rates, and 31 as
            // acre-ft/day. The sort in getUnitConversationList replaces this build order.
            val flowUnitsList:ArrayList<UnitConversationConvertUnits> = ArrayList()
            flowUnitsList.add(UnitConversationConvertUnits(17, context.getString(R.string.gps)))
            flowUnitsList.add(UnitConversationConvertUnits(18, context.getString(R.string.gpm)))
            flowUnitsList.add(UnitConversationConvertUnits(19, context.getString(R.string.gph)))
            flowUnitsList.add(UnitConversationConvertUnits(20, context.getString(R.string.gpd)))
            flowUnitsList.add(UnitConversationConvertUnits(21, context.getString(R.string.mgd)))
            flowUnitsList.add(UnitConversationConvertUnits(22, context.getString(R.string.ft_sec)))
            flowUnitsList.add(UnitConversationConvertUnits(23, context.getString(R.string.ft_min)))
            flowUnitsList.add(UnitConversationConvertUnits(24, context.getString(R.string.ml_min)))
            flowUnitsList.add(UnitConversationConvertUnits(25, context.getString(R.string.l_min)))
            flowUnitsList.add(UnitConversationConvertUnits(26, context.getString(R.string.l_hr)))
            flowUnitsList.add(UnitConversationConvertUnits(27, context.getString(R.string.l_day)))
            flowUnitsList.add(UnitConversationConvertUnits(28, context.getString(R.string.m_min)))
            flowUnitsList.add(UnitConversationConvertUnits(29, context.getString(R.string.m_hr)))
            flowUnitsList.add(UnitConversationConvertUnits(30, context.getString(R.string.m_day)))
            // Id 31 is labelled acre-ft/day in convertUnits. Its factors pair with literals in the
            // gal/day and m³/day blocks, such as 325851.0 and 1233.48.
            flowUnitsList.add(UnitConversationConvertUnits(31, context.getString(R.string.af_day)))


            return flowUnitsList
        }

        // list of volume units
        fun getVolumeUnits(context: Context):ArrayList<UnitConversationConvertUnits>{
            // Volume ids 32 through 41. This group includes ids that convertUnits labels as
            // weights (36, 39, 40, 41). It relates them to the volume ids through fixed factors,
            // for example gallons at id 32 to id 36 by multiplying by 8.34.
            val volumeUnitsList:ArrayList<UnitConversationConvertUnits> = ArrayList()
            volumeUnitsList.add(UnitConversationConvertUnits(32, context.getString(R.string.gal)))
            volumeUnitsList.add(UnitConversationConvertUnits(33, context.getString(R.string.mg_cap)))
            volumeUnitsList.add(UnitConversationConvertUnits(34, context.getString(R.string.ft_3)))
            volumeUnitsList.add(UnitConversationConvertUnits(35, context.getString(R.string.acre_ft)))
            volumeUnitsList.add(UnitConversationConvertUnits(36, context.getString(R.string.lbs_mass)))

            volumeUnitsList.add(UnitConversationConvertUnits(37, context.getString(R.string.ml)))
            volumeUnitsList.add(UnitConversationConvertUnits(38, context.getString(R.string.l)))
            volumeUnitsList.add(UnitConversationConvertUnits(39, context.getString(R.string.mlbs)))
            // R.string.gm and R.string.mg also label ids 46 and 45 in the mass group. The same
            // label therefore stands for two ids with separate conversion tables.
            volumeUnitsList.add(UnitConversationConvertUnits(40, context.getString(R.string.gm)))
            volumeUnitsList.add(UnitConversationConvertUnits(41, context.getString(R.string.mg)))
            return volumeUnitsList
        }

        // list of mass units
        fun getMassUnits(context: Context):ArrayList<UnitConversationConvertUnits>{
            // Mass ids 42 through 48. Ids 45 and 46 reuse the labels of volume ids 41 and 40, but
            // they convert only within the mass group.
            val massUnitsList:ArrayList<UnitConversationConvertUnits> = ArrayList()
            massUnitsList.add(UnitConversationConvertUnits(42, context.getString(R.string.oz)))
            massUnitsList.add(UnitConversationConvertUnits(43, context.getString(R.string.lbs)))
            massUnitsList.add(UnitConversationConvertUnits(44, context.getString(R.string.ton)))
            massUnitsList.add(UnitConversationConvertUnits(45, context.getString(R.string.mg)))
            massUnitsList.add(UnitConversationConvertUnits(46, context.getString(R.string.gm)))
            massUnitsList.add(UnitConversationConvertUnits(47, context.getString(R.string.kg)))
            massUnitsList.add(UnitConversationConvertUnits(48, context.getString(R.string.gr)))
            return massUnitsList
        }

        // list of concentration units
        fun getConcentrationDoseUnits(context: Context):ArrayList<UnitConversationConvertUnits>{
            // Concentration ids 49 through 52. convertUnits treats ids 50 and 51 as equal, with a
            // factor of 1 in both directions.
            val concentrationUnitsList:ArrayList<UnitConversationConvertUnits> = ArrayList()
            concentrationUnitsList.add(UnitConversationConvertUnits(49, context.getString(R.string.pph)))
            concentrationUnitsList.add(UnitConversationConvertUnits(50, context.getString(R.string.ppm)))
            concentrationUnitsList.add(UnitConversationConvertUnits(51, context.getString(R.string.mg_l)))
            concentrationUnitsList.add(UnitConversationConvertUnits(52, context.getString(R.string.grain_gal)))

            return concentrationUnitsList
        }

        // list of power units
        fun getPowerUnits(context: Context):ArrayList<UnitConversationConvertUnits>{
            // Power ids 53 through 56. convertUnits links id 56 to horsepower through the integer
            // product 60 * 66, which is 3960.
            val powerUnitsList:ArrayList<UnitConversationConvertUnits> = ArrayList()
            powerUnitsList.add(UnitConversationConvertUnits(53, context.getString(R.string.hp)))
            powerUnitsList.add(UnitConversationConvertUnits(54, context.getString(R.string.w)))
            powerUnitsList.add(UnitConversationConvertUnits(55, context.getString(R.string.kw)))
            powerUnitsList.add(UnitConversationConvertUnits(56,context.getString(R.string.gpm_ft)))

            return powerUnitsList
        }

        // list of time units
        fun getTimeUnits(context: Context):ArrayList<UnitConversationConvertUnits>{
            // Time ids 57 through 64, ordered from milliseconds to years as labelled in
            // convertUnits.
            val timeUnitsList:ArrayList<UnitConversationConvertUnits> = ArrayList()
            timeUnitsList.add(UnitConversationConvertUnits(57, context.getString(R.string.msec)))
            timeUnitsList.add(UnitConversationConvertUnits(58, context.getString(R.string.sec)))
            timeUnitsList.add(UnitConversationConvertUnits(59, context.getString(R.string.min)))
            timeUnitsList.add(UnitConversationConvertUnits(60, context.getString(R.string.hrs)))
            timeUnitsList.add(UnitConversationConvertUnits(61, context.getString(R.string.days)))
            timeUnitsList.add(UnitConversationConvertUnits(62, context.getString(R.string.wk)))
            timeUnitsList.add(UnitConversationConvertUnits(63, context.getString(R.string.mos)))
            timeUnitsList.add(UnitConversationConvertUnits(64, context.getString(R.string.yr)))

            return timeUnitsList
        }

        // list of pressure units
        fun getPressureUnits(context: Context):ArrayList<UnitConversationConvertUnits>{
            // Pressure ids 65 through 71. Each pair uses its own literal, so the two directions of
            // a pair are set independently.
            val pressureUnitsList:ArrayList<UnitConversationConvertUnits> = ArrayList()
            pressureUnitsList.add(UnitConversationConvertUnits(65, context.getString(R.string.psi)))
            pressureUnitsList.add(UnitConversationConvertUnits(66, context.getString(R.string.in_h20)))
            pressureUnitsList.add(UnitConversationConvertUnits(67, context.getString(R.string.ft_h20)))
            pressureUnitsList.add(UnitConversationConvertUnits(68, context.getString(R.string.pa)))
            pressureUnitsList.add(UnitConversationConvertUnits(69, context.getString(R.string.kpa)))
            pressureUnitsList.add(UnitConversationConvertUnits(70, context.getString(R.string.bar)))
            pressureUnitsList.add(UnitConversationConvertUnits(71, context.getString(R.string.atm)))

            return pressureUnitsList
        }

        // list of temperature units
        fun getTemperatureUnits(context: Context):ArrayList<UnitConversationConvertUnits>{
            // Temperature ids 72 through 74. These are the only ids whose conversions add an
            // offset as well as scaling.
            val tempUnitsList:ArrayList<UnitConversationConvertUnits> = ArrayList()
            tempUnitsList.add(UnitConversationConvertUnits(72, context.getString(R.string.o_f)))
            tempUnitsList.add(UnitConversationConvertUnits(73, context.getString(R.string.o_c)))
            tempUnitsList.add(UnitConversationConvertUnits(74, context.getString(R.string.o_k)))

            return tempUnitsList
        }

        // list of dry volume units
        fun getVolumeDryUnits(context: Context):ArrayList<UnitConversationConvertUnits>{
            // Dry volume ids 75 through 82 follow length ids 9 through 16 one for one, from in³ at
            // 75 to km³ at 82. Their conversions cube the same linear literals that the area block
            // squares.
            val volumeUnitsList:ArrayList<UnitConversationConvertUnits> = ArrayList()
            volumeUnitsList.add(UnitConversationConvertUnits(75, context.getString(R.string.in_3)))
            volumeUnitsList.add(UnitConversationConvertUnits(76, context.getString(R.string.ft_small_3)))
            volumeUnitsList.add(UnitConversationConvertUnits(77, context.getString(R.string.yd_3)))
            volumeUnitsList.add(UnitConversationConvertUnits(78, context.getString(R.string.mi_3)))

            volumeUnitsList.add(UnitConversationConvertUnits(79, context.getString(R.string.mm_3)))
            volumeUnitsList.add(UnitConversationConvertUnits(80, context.getString(R.string.cm_3)))
            volumeUnitsList.add(UnitConversationConvertUnits(81, context.getString(R.string.m_3)))
            volumeUnitsList.add(UnitConversationConvertUnits(82, context.getString(R.string.km_3)))

            return volumeUnitsList
        }


        // unit conversation function; unknown pairs return the input unchanged
        fun convertUnits(inputType: Int, outputType: Int, inputValue: Double):Double{

            // Equal ids return before any lookup. Identical ids therefore never reach the inner
            // else branches, and an id the tables do not list still returns its input when
            // converted to itself. Example: convertUnits(73, 73, 20.0) returns 20.0.
            if(inputType == outputType){
                return inputValue
            }else{

                // Two-level dispatch: the outer when picks the source unit, and each branch's
                // inner when picks the target and returns. A pair from different groups, such as
                // area id 0 to length id 10, lands in the inner else and returns inputValue
                // unscaled. Within each group, every other id of that group has its own branch.
                // Every result except temperature is inputValue times or over a constant, so 0.0
                // maps to 0.0, signs carry through and NaN stays NaN. The input is never used as a
                // divisor.
                when(inputType){
                    // in²
                    0 -> {
                        // Area factors are squares of length literals, computed with Double.pow(2)
                        // at call time. Example for target 1: 288.0 in² / 12.0² = 288 / 144 = 2.0
                        // ft².
                        return when (outputType) {
                            // area units
                            1 -> inputValue/(12.0).pow(2)
                            2 -> inputValue/(36.0).pow(2)
                            3 -> inputValue/(63360.0).pow(2)
                            // Converting to a smaller unit multiplies instead of dividing: 1.0 in²
                            // × 25.4² = 645.16 mm².
                            4 -> (25.4).pow(2) * inputValue
                            5 -> (2.54).pow(2) * inputValue
                            // Targets 6 and 7 divide by squared forms of 39.37. Example: 1549.9969
                            // in² / 39.37² = 1549.9969 / 1549.9969 = 1.0 m².
                            6 -> inputValue / (39.37).pow(2)
                            7 -> inputValue / (39370.0).pow(2)
                            // Acres use a single literal rather than a squared factor: 6.273E6 in²
                            // / 6.273E6 = 1.0 acre.
                            8 -> inputValue / 6.273E6
                            else -> {
                                // Any target outside ids 1 to 8 returns the value unchanged. A
                                // request across groups is not reported as an error.
                                inputValue
                            }
                        }
                    }

                    // ft²
                    1 -> {
                        return when (outputType) {
                            // From ft² to the smaller in² the factor multiplies: 2.0 ft² × 144 =
                            // 288.0 in². This is the inverse of the id 0 to id 1 branch, which
                            // divides by the same 12.0².
                            0 -> (12.0).pow(2) * inputValue

                            // area units
                            2 -> inputValue/(3.0).pow(2)
                            3 -> inputValue/(5280.0).pow(2)
                            4 -> (304.8).pow(2) * inputValue
                            5 -> (30.48).pow(2) * inputValue
                            6 -> inputValue / (3.281).pow(2)
                            7 -> inputValue / (3281.0).pow(2)
                            // Example: 87120.0 ft² / 43560.0 = 2.0 acres. The acre branch for
                            // target 1 multiplies by the same 43560.0.
                            8 -> inputValue /  43560.0
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // yd²
                    2 -> {
                        return when (outputType) {
                            0 -> (36.0).pow(2) * inputValue
                            1 -> (3.0).pow(2) * inputValue

                            // area units
                            3 ->  inputValue/(1760.0).pow(2)

                            4 -> (914.4).pow(2) * inputValue
                            5 -> (91.44).pow(2) * inputValue
                            6 ->  inputValue / (1.094).pow(2)
                            7 ->  inputValue / (1094.0).pow(2)
                            // Example: 9680.0 yd² / 4840.0 = 2.0 acres. The acre branch for target
                            // 2 multiplies by the same 4840.0.
                            8 -> inputValue / 4840.0
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // mi²
                    3 -> {
                        return when (outputType) {
                            0 -> (63360.0).pow(2) * inputValue
                            1 -> (5280.0).pow(2) * inputValue
                            2 -> (1760.0).pow(2) * inputValue

                            // area units
                            4 -> (1.609E6).pow(2) * inputValue
                            // Example: 1.0 mi² × 160934.0² ≈ 2.59e10 cm². That product is far
                            // below the Double limit, so it does not overflow.
                            5 -> (160934.0).pow(2) * inputValue
                            6 ->  (1609.34).pow(2) * inputValue
                            // Example: 1.0 mi² × 1.60934² ≈ 2.58998 km².
                            7 ->  (1.60934).pow(2) * inputValue
                            // Example: 2.0 mi² × 640.0 = 1280.0 acres. The acre branch for target
                            // 3 divides by the same 640.0.
                            8 -> inputValue * 640.0
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // mm²
                    4 -> {
                        return when (outputType) {
                            // Conversions out of small metric units divide: 645.16 mm² / 25.4² =
                            // 1.0 in².
                            0 -> inputValue / (25.4).pow(2)
                            1 -> inputValue / (305.0).pow(2)

                            // area units
                            2 -> inputValue / (914.0).pow(2)
                            3 -> inputValue / (1.609E6).pow(2)
                            // mm² to cm² divides by 10² = 100, so 250.0 mm² gives 2.5 cm².
                            5 -> inputValue / (10.0).pow(2)
                            6 ->  inputValue / (1000.0).pow(2)
                            // (1E6).pow(2) is 1e12, well within Double range, so 1e12 mm² gives
                            // 1.0 km².
                            7 -> inputValue / (1E6).pow(2)
                            8 -> inputValue / 4.047E9
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // cm²
                    5 -> {
                        return when (outputType) {
                            0 -> inputValue / (2.54).pow(2)
                            1 -> inputValue / (30.48).pow(2)

                            // area units
                            2 -> inputValue / (91.44).pow(2)
                            3 -> inputValue / (160934.00).pow(2)
                            // Here the target is the smaller unit, so the factor multiplies: 3.0
                            // cm² × 100 = 300.0 mm².
                            4 -> inputValue * (10.0).pow(2)
                            6 ->  inputValue / (100.0).pow(2)
                            // 100000.0² = 1e10 cm² per km², so 5e9 cm² gives 0.5 km².
                            7 -> inputValue / (100000.0).pow(2)
                            8 -> inputValue / 4.047E7
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // m²
                    6 -> {
                        return when (outputType) {
                            // Branches out of m² multiply by 39.3701, 3.28084 and 1.09361, each
                            // squared, while the opposite branches use their own literals. A
                            // change to one direction's factor therefore needs a matching change
                            // in the other. Example: 1.0 m² × 39.3701² ≈ 1550.0048 in².
                            0 -> inputValue * (39.3701).pow(2)
                            1 -> inputValue * (3.28084).pow(2)

                            // area units
                            2 -> inputValue * (1.09361).pow(2)
                            3 -> inputValue / (1609.0).pow(2)
                            // 1000.0² = 1e6, so 0.25 m² gives 250000.0 mm².
                            4 -> inputValue * (1000.0).pow(2)
                            5 ->  inputValue * (100.0).pow(2)
                            7 -> inputValue / (1000.0).pow(2)
                            // Dividing by 4047.0 means 8094.0 m² gives 2.0 acres. The acre branch
                            // for target 6 multiplies by the same 4047.0.
                            8 -> inputValue / 4047.0
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // km²
                    7 -> {
                        return when (outputType) {
                            // 39370.100² ≈ 1.55e9, so 1.0 km² gives about 1.55e9 in².
                            0 -> inputValue * (39370.100).pow(2)
                            1 -> inputValue * (3280.84).pow(2)

                            // area units
                            2 -> inputValue * (1093.61).pow(2)
                            3 -> inputValue / (1.609).pow(2)
                            // (1E6).pow(2) = 1e12, so 2.0 km² gives 2e12 mm².
                            4 -> inputValue * (1E6).pow(2)
                            5 ->  inputValue * (100000.0).pow(2)
                            6 -> inputValue * (1000.0).pow(2)
                            // Example: 4.0 km² × 247.105 = 988.42 acres.
                            8 -> inputValue * 247.105
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // acres
                    8 -> {
                        return when (outputType) {
                            // Acre branches use single literals, none squared. Example: 0.5 acre ×
                            // 6.273E6 = 3.1365E6 in².
                            0 -> inputValue * 6.273E6
                            1 -> inputValue * 43560.0

                            // area units
                            2 -> inputValue * 4840.0
                            // Example: 1280.0 acres / 640.0 = 2.0 mi².
                            3 -> inputValue / 640.0
                            4 -> inputValue * 4.047E9
                            5 ->  inputValue * 4.047E7
                            6 -> inputValue * 4047.0
                            // Example: 494.0 acres / 247.0 = 2.0 km².
                            7 -> inputValue / 247.0
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // in
                    9 ->{
                        // Length factors are the unsquared literals that the area block squares;
                        // for example, 12.0 appears here and as 12.0² between area ids 0 and 1.
                        // Example: 30.0 in / 12.0 = 2.5 ft.
                        return when (outputType) {
                            // length units
                            10 -> inputValue / 12.0
                            11 -> inputValue / 36.0
                            12 -> inputValue / 63360.0
                            // Example: 2.0 in × 25.4 = 50.8 mm; 5.0 in × 2.54 = 12.7 cm.
                            13 -> inputValue * 25.4
                            14 -> inputValue * 2.54
                            15 -> inputValue / 39.37
                            16 -> inputValue / 39370.0
                            else -> {
                                // Any target outside the length ids, including area or dry volume
                                // ids, returns the inch value unchanged.
                                inputValue
                            }
                        }
                    }

                    // ft
                    10 ->{
                        return when (outputType) {

                            // length units
                            9 -> inputValue * 12.0
                            // Example: 1.5 ft / 3.0 = 0.5 yd; 10560.0 ft / 5280.0 = 2.0 mi.
                            11 -> inputValue / 3.0
                            12 -> inputValue / 5280.0
                            // Example: 2.0 ft × 304.8 = 609.6 mm.
                            13 -> inputValue * 304.8
                            14 -> inputValue * 30.48
                            15 -> inputValue / 3.281
                            16 -> inputValue / 3281.0
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // yd
                    11 ->{
                        return when (outputType) {

                            // length units
                            10 -> inputValue * 3.0
                            // This block lists its targets out of numeric order. Order inside a
                            // when does not matter because each target id appears once. Example:
                            // 2.0 yd × 36.0 = 72.0 in.
                            9 -> inputValue * 36.0
                            12 -> inputValue / 1760.0

                            13 -> inputValue * 914.4
                            14 -> inputValue * 91.44
                            // Example: 1.094 yd / 1.094 = 1.0 m; 2188.0 yd / 1094.0 = 2.0 km.
                            15 -> inputValue / 1.094
                            16 -> inputValue / 1094.0
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // mi
                    12 ->{
                        return when (outputType) {
                            // Example: 0.5 mi × 5280.0 = 2640.0 ft; 0.5 mi × 1760.0 = 880.0 yd.
                            10 -> inputValue * 5280.0
                            11 -> inputValue * 1760.0
                            9 -> inputValue * 63360.0

                            // length units
                            13 -> inputValue * 1.609E6
                            14 -> inputValue * 160934.0
                            15 -> inputValue * 1609.34
                            // Example: 10.0 mi × 1.60934 = 16.0934 km.
                            16 -> inputValue * 1.60934
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // mm
                    13 ->{
                        return when (outputType) {
                            // Example: 254.0 mm / 25.4 = 10.0 in.
                            9 -> inputValue  / 25.4
                            10 -> inputValue / 305.0

                            // length units
                            11 -> inputValue / 914.0
                            12 -> inputValue / 1.609E6
                            14 ->  inputValue / 10.0
                            15 -> inputValue / 1000.0
                            // Example: 2.5e6 mm / 1E6 = 2.5 km.
                            16 -> inputValue / 1E6
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // cm
                    14 ->{
                        return when (outputType) {

                            // Example: 5.08 cm / 2.54 = 2.0 in.
                            9 -> inputValue / 2.54
                            10 -> inputValue / 30.48

                            // length units
                            11 -> inputValue / 91.44
                            12 -> inputValue / 160934.00
                            // Example: 3.5 cm × 10.0 = 35.0 mm; 250.0 cm / 100.0 = 2.5 m.
                            13 -> inputValue * 10.0
                            15 -> inputValue  / 100.0
                            16 -> inputValue / 100000.0
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // m
                    15 ->{
                        return when (outputType) {

                            // Example: 2.0 m × 39.3701 = 78.7402 in.
                            9 -> inputValue * (39.3701)
                            10 -> inputValue * (3.28084)

                            // length units
                            11 -> inputValue * (1.09361)
                            // Example: 3218.0 m / 1609.0 = 2.0 mi.
                            12 -> inputValue  / 1609.0
                            13 -> inputValue * 1000.0
                            14 -> inputValue *  100.00
                            16 -> inputValue / 1000.0
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // km
                    16 ->{
                        return when (outputType) {

                            // Example: 0.5 km × 39370.100 = 19685.05 in.
                            9 -> inputValue * 39370.100
                            10 -> inputValue * 3280.84

                            // length units
                            11 -> inputValue * 1093.61
                            // Example: 3.218 km / 1.609 = 2.0 mi.
                            12 -> inputValue  / 1.609
                            13 -> inputValue * 1E6
                            14 -> inputValue *  100000.0
                            15 -> inputValue * 1000.0
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // flow units set
                    // gal/s
                    17 ->{
                        return when (outputType) {

                            // Flow branches store one precomputed factor per target instead of
                            // going through a shared base unit, so each flow source lists fourteen
                            // literals. The time ratios show in the first three: 1.0 gal/s × 60.0
                            // = 60.0 gal/min, × 3600.0 = 3600.0 gal/hr, × 86400.00 = 86400.0
                            // gal/day.
                            18 -> inputValue * 60.0
                            19 -> inputValue * 3600.0
                            20 -> inputValue * 86400.00
                            // The million-gallon rate is the per-day factor divided by 1e6: 86400
                            // / 1e6 = 0.0864, so 10.0 gal/s gives 0.864.
                            21 -> inputValue * 0.086400
                            22 -> inputValue * 0.133680556
                            23 -> inputValue * 8.0208333330
                            // Example: 2.0 gal/s × 227124.70704 ≈ 454249.41 ml/min. The l/min
                            // factor on the next line has the same digits divided by 1000.
                            24 -> inputValue * 227124.70704
                            25 -> inputValue * 227.12470704
                            26 -> inputValue * 13627.4824224
                            27 -> inputValue * 327059.5781376
                            28 -> inputValue * 0.227124707
                            29 -> inputValue * 13.627482422
                            30 -> inputValue * 327.059578138
                            31 -> inputValue * 0.26515186388870987
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // gal/min
                    18 ->{
                        return when (outputType) {

                            17 -> inputValue * 0.016666667
                            19 -> inputValue * 60.0
                            20 -> inputValue * 1440.0
                            // Written as a product and a quotient: 500.0 gal/min × 1440.0 =
                            // 720000.0, and dividing by 1000000.0 gives 0.72 million gal/day.
                            21 -> inputValue * 1440.0/1000000.0
                            // Example: 448.8 gal/min / 448.8 = 1.0 ft³/s.
                            22 -> inputValue / 448.8
                            23 -> inputValue *  0.13368055
                            24 -> inputValue * 3785.411784
                            // Example: 10.0 gal/min × 3.785411784 = 37.85411784 l/min.
                            25 -> inputValue * 3.785411784
                            26 -> inputValue * 227.12470704
                            27 -> inputValue * 5450.99296896
                            28 -> inputValue * 0.003785412
                            29 -> inputValue * 0.227124707
                            30 -> inputValue * 5.450992969
                            31 -> inputValue * 0.004419197731478498
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // gal/hr
                    19 ->{
                        return when (outputType) {
                            17 -> inputValue / 3600.0
                            18 -> inputValue / 60.0
                            20 -> inputValue * 24.0
                            // Evaluated left to right as (inputValue × 24.0) / 1e6, so 1000.0
                            // gal/hr gives 24000.0 / 1e6 = 0.024.
                            21 -> inputValue * 24.0 / 1e6
                            22 -> inputValue * 0.000037133
                            23 -> inputValue * 0.002228009
                            24 -> inputValue * 63.0901964
                            25 -> inputValue * 0.063090196
                            26 -> inputValue * 3.785411784
                            27 -> inputValue * 90.849882816
                            28 -> inputValue * 0.0000630900
                            29 -> inputValue * 0.003785412
                            30 -> inputValue * 0.090849883
                            31 -> inputValue * 0.00007365329552464163
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // gal/day
                    20 ->{
                        return when (outputType) {
                            17 -> inputValue / 86400.0
                            18 -> inputValue / 1440.0
                            19 -> inputValue / 24.0
                            // Example: 2.5e6 gal/day / 1e6 = 2.5 million gal/day.
                            21 -> inputValue / 1e6
                            22 -> inputValue / 646272.0
                            23 -> inputValue / 10771.2
                            24 -> inputValue * 2.628758183
                            25 -> inputValue * 0.002628758
                            26 -> inputValue * 0.157725491
                            27 -> inputValue * 3.785411784
                            28 -> inputValue * 2.628758183e-6
                            29 -> inputValue * 0.000157725491
                            30 -> inputValue * 0.003785412
                            // Example: 651702.0 gal/day / 325851.0 = 2.0 acre-ft/day. The volume
                            // block uses the same 325851.0 between ids 32 and 35.
                            31 -> inputValue / 325851.0
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // million gal/day
                    21 ->{
                        return when (outputType) {

                            17 -> inputValue * 11.574074074074074
                            18 -> inputValue * 694.4444444444445
                            19 -> inputValue * 41666.666666666664
                            // Example: 1.5 million gal/day × 1000000.0 = 1.5e6 gal/day.
                            20 -> inputValue * 1000000.0
                            22 -> inputValue * 1.5473361061596356
                            23 -> inputValue * 92.84016636957813
                            // Example: 0.5 million gal/day × 2628758.1833333 ≈ 1314379.09 ml/min.
                            24 -> inputValue * 2628758.1833333
                            25 -> inputValue * 2628.758183333
                            26 -> inputValue * 157725.491
                            27 -> inputValue * 3785411.784
                            28 -> inputValue * 2.628758183
                            29 -> inputValue * 157.725491
                            30 -> inputValue * 3785.411784
                            31 -> inputValue * 3.0688873135267345
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // ft³/s
                    22 ->{
                        return when (outputType) {

                            // Example: 2.0 ft³/s × 7.480519481 ≈ 14.961 gal/s.
                            17 -> inputValue * 7.480519481
                            18 -> inputValue * 448.831168831
                            19 -> inputValue * 26929.87012987
                            20 -> inputValue * 646316.883116883
                            21 -> inputValue * 0.646316883
                            // The Int literal 60 is widened to Double in the product: 0.5 ft³/s ×
                            // 60 = 30.0 ft³/min.
                            23 -> inputValue * 60
                            24 -> inputValue * 1699010.79552
                            25 -> inputValue * 1699.01079552
                            26 -> inputValue * 101940.6477312
                            27 -> inputValue * 2446575.5455488
                            28 ->  inputValue * 1.699010796
                            29 -> inputValue * 101.940647731
                            30 -> inputValue * 2446.575545549
                            31 -> inputValue * 1.9833359418875498
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // ft³/min
                    23 ->{
                        return when (outputType) {

                            // Example: 100.0 ft³/min × 0.12466666666666668 ≈ 12.4667 gal/s.
                            17 -> inputValue * 0.12466666666666668
                            18 -> inputValue * 7.480519481
                            19 -> inputValue * 448.831168831
                            20 -> inputValue * 10771.948051948
                            21 -> inputValue * 1.0771948e-2
                            22 -> inputValue * 0.016666667
                            // Example: 2.0 ft³/min × 28316.846592 = 56633.693184 ml/min.
                            24 -> inputValue *  28316.846592
                            25 -> inputValue *   28.316846592
                            26 -> inputValue *   1699.01079552
                            27 -> inputValue *   40776.25909248
                            28 -> inputValue *   0.028316847
                            29 -> inputValue *   1.699010796
                            30 -> inputValue *   40.776259092
                            31 -> inputValue * 0.03305559903145917
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // ml/min
                    24 ->{
                        return when (outputType) {

                            // Example: 227100.0 ml/min / 227100.0 = 1.0 gal/s.
                            17 -> inputValue / 227100.0
                            18 -> inputValue / 3785.0
                            19 -> inputValue * 0.015852047556142668
                            20 -> inputValue * 0.380449141347424
                            21 -> inputValue * 3.8044914134742407e-7
                            22 ->inputValue * (5.886826929643e-7)
                            23 -> inputValue / 28311.8
                            // Metric targets in this block are powers of ten combined with time
                            // ratios: 1500.0 ml/min × 1e-3 = 1.5 l/min, × 0.06 = 90.0 l/hr, and ×
                            // 1.44 = 2160.0 l/day.
                            25 -> inputValue * 1e-3
                            26 -> inputValue * 0.06
                            27 -> inputValue * 1.44
                            28 -> inputValue * 0.000001
                            29 -> inputValue * 6e-5
                            30 ->inputValue * 0.00144
                            31 -> inputValue * 1.1675555433232492e-6
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // l/min
                    25 ->{
                        return when (outputType) {

                            // Example: 10.0 l/min × 0.004403346543372964 ≈ 0.04403 gal/s.
                            17 -> inputValue * 0.004403346543372964
                            18 -> inputValue / 3.785
                            19 -> inputValue * 15.852047556142669
                            20 -> inputValue * 380.449141347424
                            21 -> inputValue * 0.00038044914134742404
                            22 -> inputValue / 1698.708
                            23 -> inputValue / 28.3118
                            24 -> inputValue * 1e3
                            // Example: 2.5 l/min × 60.0 = 150.0 l/hr, and × 1440.0 = 3600.0 l/day.
                            26 -> inputValue * 60.0
                            27 -> inputValue * 1440.0
                            28 -> inputValue * 0.001
                            29 -> inputValue * 0.06
                            30 -> inputValue * 1.44
                            31 -> inputValue * 0.001167555543323249
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // l/hr
                    26 ->{
                        return when (outputType) {

                            // Example: 13626.0 l/hr / 13626.0 = 1.0 gal/s.
                            17 -> inputValue / 13626.0
                            18 -> inputValue / 227.1
                            19 -> inputValue / 3.785
                            20 -> 6.340819022457067 * inputValue
                            21 -> 6.3408190224570676e-6 * inputValue
                            22 -> inputValue / 101922.480
                            23 -> inputValue / 1698.708
                            24 -> 16.666666666666668 * inputValue
                            // The Int divisor 60 is promoted to Double because inputValue is
                            // Double, so the quotient is not truncated: 90.0 l/hr / 60 = 1.5
                            // l/min.
                            25 -> inputValue / 60
                            27 -> inputValue * 24
                            // Example: 60000.0 l/hr × 1.6667e-5 ≈ 1.00002 m³/min.
                            28 -> inputValue *  1.6667e-5
                            29 -> inputValue * 0.001
                            30 -> inputValue * 0.024
                            31 -> inputValue * 1.9459259055387484e-5
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // l/day
                    27 ->{
                        return when (outputType) {

                            // Example: 654048.0 l/day / 327024.0 = 2.0 gal/s.
                            17 -> inputValue / 327024.0
                            18 -> inputValue / 5450.4
                            19 -> inputValue / 90.84
                            20 -> inputValue / 3.785
                            21 -> inputValue /3.785e6
                            22 -> inputValue / 2446139.52
                            23 -> inputValue / 40768.99
                            24 ->  0.6944444444444444 * inputValue
                            // The Int divisors 1440 and 24 are promoted to Double: 720.0 l/day /
                            // 1440 = 0.5 l/min, and 720.0 / 24 = 30.0 l/hr.
                            25 ->  inputValue / 1440
                            26 ->  inputValue / 24
                            28 ->  inputValue * 6.94e-7
                            29 -> inputValue * 4.1667e-5
                            30 -> inputValue * 0.001
                            // Example: 2466692.07 l/day / 1.2333460350000001E6 ≈ 2.0 acre-ft/day.
                            // The acre-ft/day block multiplies by this same literal for target 27.
                            31 -> inputValue / 1.2333460350000001E6
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // m³/min
                    28 ->{
                        return when (outputType) {

                            17 -> inputValue * 4.402566666666667
                            // Example: 2.0 m³/min × 264.172 = 528.344 gal/min.
                            18 -> inputValue * 264.172
                            19 -> inputValue * 15850.32
                            20 -> inputValue * 380407.68
                            21 -> inputValue * 0.38040767999999997
                            22 -> inputValue * 0.5885783333333333
                            23 -> inputValue * 35.3147
                            24 -> inputValue * 1000000.0
                            25 -> inputValue * 1e3
                            // The Int literals 60000 and 1440000 fit easily in Int and are widened
                            // in the product: 0.5 m³/min × 60000 = 30000.0 l/hr.
                            26 -> inputValue * 60000
                            27 ->inputValue * 1440000
                            // Example: 0.25 m³/min × 60 = 15.0 m³/hr, and × 1440 = 360.0 m³/day.
                            29 -> inputValue * 60
                            30 -> inputValue * 1440
                            31 -> inputValue * 1.1674287382041055
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // m³/hr
                    29 ->{
                        return when (outputType) {

                            17 -> inputValue * 0.07338111111111112
                            18 -> inputValue * 4.402866666666667
                            // Example: 10.0 m³/hr × 264.172 = 2641.72 gal/hr.
                            19 -> inputValue * 264.172
                            20 -> inputValue * 6340.128
                            21 -> inputValue * 0.0063401279999999996
                            22 -> inputValue * 0.009809638888888889
                            23 -> inputValue * 0.5885783333333333
                            24 -> inputValue * 16666.666666666668
                            25 -> inputValue * 16.666666666666668
                            26 -> inputValue * 1000.0
                            27 -> inputValue * 24000.0
                            // Example: 30.0 m³/hr / 60.0 = 0.5 m³/min; 2.0 m³/hr × 24.0 = 48.0
                            // m³/day.
                            28 -> inputValue / 60.0
                            30 -> inputValue * 24.0
                            31 -> inputValue * 0.01945714563673509
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // m³/day
                    30 ->{
                        return when (outputType) {

                            17 -> inputValue * 0.0030575462962962965
                            18 -> inputValue * 0.18345277777777777
                            19 -> inputValue * 11.007164351851852
                            // Example: 1000.0 m³/day × 264.172 = 264172.0 gal/day.
                            20 -> inputValue * 264.172
                            21 -> inputValue * 0.000264172
                            22 -> inputValue * 0.00040873495370370374
                            23 -> inputValue * 0.024524097222222225
                            24 -> inputValue * 694.4444444444445
                            25 -> inputValue * 0.6944444444444444
                            26 -> inputValue * 41.666666666666664
                            27 -> inputValue * 1000.0
                            28 -> inputValue / 1440
                            29 -> inputValue / 24
                            // Example: 2466.96 m³/day / 1233.48 = 2.0 acre-ft/day. The acre-ft/day
                            // branch for target 30 multiplies by the same 1233.48.
                            31 -> inputValue / 1233.48
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // acre-ft/day
                    31 ->{
                        return when (outputType) {

                            17 -> inputValue * 3.771423611111111
                            18 -> inputValue * 226.28541666666666
                            19 -> inputValue * 13577.125
                            // Example: 2.0 acre-ft/day × 325851.0 = 651702.0 gal/day, the inverse
                            // of the gal/day branch that divides by 325851.0.
                            20 -> inputValue * 325851.0
                            // Example: 10.0 acre-ft/day × 0.325851 = 3.25851 million gal/day.
                            21 -> inputValue * 0.325851
                            22 -> inputValue * 0.5042010175282234
                            23 -> inputValue * 30.252061051693403
                            24 -> inputValue * 856490.3020833335
                            25 -> inputValue * 856.4903020833334
                            26 -> inputValue * 51389.418125000004
                            27 -> inputValue * 1.2333460350000001E6
                            28 -> inputValue * 0.8565833333333334
                            29 -> inputValue * 51.395
                            30 -> inputValue * 1233.48
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // volume units
                    // gallons
                    32 ->{
                        return when (outputType) {
                            // Volume conversions also use one literal per pair. Example: 2.5e6 gal
                            // / 1e6 = 2.5 million gal.
                            33 -> inputValue / 1e6
                            34 -> inputValue / 7.48
                            35 -> inputValue / 325851.0
                            // Gallons to id 36 multiplies by 8.34, and id 36 back to gallons
                            // divides by the same 8.34. The million-lbs target on id 39 applies
                            // 8.34 scaled by 1e-6.
                            36 -> inputValue * 8.34
                            // The Int literal 3785 is widened to Double: 2.0 gal × 3785 = 7570.0
                            // ml, and the next branch gives 2.0 × 3.785 = 7.57 l.
                            37 -> inputValue * 3785
                            38 -> inputValue * 3.785
                            39 -> inputValue * 8.34e-6
                            40 -> inputValue * 3786.36
                            41 -> inputValue * 3.78636e6
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // million gallons
                    33 ->{
                        return when (outputType) {
                            // Example: 0.75 million gal × 1e6 = 750000.0 gal.
                            32 -> inputValue * 1e6
                            34 -> inputValue * 133689.83957219252
                            35 -> inputValue * 3.0688873135267345
                            36 -> inputValue * 8.34e6
                            37 -> inputValue * 3.785e9
                            // The Int literal on the left is widened because inputValue is Double:
                            // 3785000 × 2.0 = 7570000.0 l.
                            38 -> 3785000 * inputValue
                            39 -> inputValue * 8.34
                            40 -> inputValue * 3.78636e9
                            41 -> inputValue * 3.78636e12
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // ft³
                    34 ->{
                        return when (outputType) {
                            // Example: 10.0 ft³ × 7.48 = 74.8 gal. The gallons branch divides by
                            // the same 7.48.
                            32 -> inputValue * 7.48
                            33 -> inputValue * 7.48e-6
                            35 -> inputValue / 43562.9679144385
                            // Example: 2.0 ft³ × 62.3832 = 124.7664 on the id 36 scale.
                            36 -> inputValue * 62.3832
                            37 -> inputValue * 28311.8
                            38 -> inputValue * 28.3118
                            39 -> inputValue * 6.23832e-5
                            40 -> inputValue * 28321.9728
                            41 -> inputValue * 2.8321972799999997E7
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // acre-ft
                    35 ->{
                        return when (outputType) {
                            // Example: 0.5 acre-ft × 325851.0 = 162925.5 gal.
                            32 -> inputValue * 325851.0
                            33 -> inputValue * 0.325851
                            34 -> inputValue * 43562.9679144385
                            36 -> inputValue * 2.71759734E6
                            37 -> inputValue * 1.2333460350000002E9
                            38 -> inputValue * 1.2333460350000001E6
                            39 -> inputValue * 2.7175973399999998
                            40 -> inputValue * 1.23378919236E9
                            41 -> inputValue * 1.23378919236E12
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // lbs
                    36 ->{
                        return when (outputType) {
                            // Example: 834.0 / 8.34 = 100.0 gal.
                            32 -> inputValue / 8.34
                            33 -> inputValue / 8.34e6
                            34 -> inputValue / 62.3832
                            35 -> inputValue / 2.7174121920000003E6
                            37 -> inputValue * 453.8369304556355
                            38 -> inputValue * 0.4538369304556355
                            39 -> inputValue / 1e6
                            // The Int literals 454 and 454000 are widened in the product: 2.0 ×
                            // 454 = 908.0 g, and 2.0 × 454000 = 908000.0 mg.
                            40 -> inputValue * 454
                            41 -> inputValue * 454000
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // ml
                    37 ->{
                        return when (outputType) {
                            // Example: 7570.0 ml / 3785.0 = 2.0 gal.
                            32 -> inputValue / 3785.0
                            33 -> inputValue / 3.785e9
                            34 -> inputValue / 28311.800000000003
                            35 -> inputValue / 1.2332620080000002E9
                            36 -> inputValue * 0.0022034346103038307
                            // Example: 2500.0 ml / 1000.0 = 2.5 l.
                            38 -> inputValue / 1000.0
                            39 -> inputValue * 2.203434610303831e-9
                            40 -> inputValue * 1.0003593130779393
                            41 -> inputValue * 1000.3593130779392
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // l
                    38 ->{
                        return when (outputType) {
                            // Example: 37.85 l / 3.785 = 10.0 gal.
                            32 -> inputValue / 3.785
                            33 -> inputValue / 3.785e6
                            34 -> inputValue / 28.3118
                            35 -> inputValue / 1.2332620080000001E6
                            36 -> inputValue * 2.2034346103038307
                            // The Int 1000 is widened to Double: 1.25 l × 1000 = 1250.0 ml.
                            37 -> inputValue * 1000
                            39 -> inputValue * 2.203434610303831e-6
                            40 -> inputValue * 1000.3593130779392
                            41 -> inputValue * 1.0003593130779392E6
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // million lbs
                    39 ->{
                        return when (outputType) {
                            // 119904.07673860912 equals 1e6 / 8.34, so 1.0 million lbs gives about
                            // 119904 gal. That is the id 36 rule of dividing by 8.34 after scaling
                            // by 1e6.
                            32 -> inputValue * 119904.07673860912
                            // Example: 16.68 million lbs / 8.34 = 2.0 million gal.
                            33 -> inputValue / 8.34
                            34 -> inputValue * 16029.956783236512
                            35 -> inputValue * 0.36799717133233495
                            36 -> inputValue * 1e6
                            37 -> inputValue * 4.538369304556355E8
                            38 -> inputValue * 453836.9304556355
                            40 -> inputValue * (4.54e8)
                            41 -> inputValue * (4.54e11)
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // grams
                    40 ->{
                        return when (outputType) {
                            // Example: 7572.72 g / 3786.36 = 2.0 gal.
                            32 -> inputValue / 3786.36
                            33 -> inputValue / 3.78636e9
                            34 -> inputValue / 28321.972800000003
                            35 -> inputValue / 1.2337891923600001E9
                            36 -> inputValue / 454.0
                            37 -> inputValue * 0.999640815981576
                            38 -> inputValue * 0.000999640815981576
                            39 -> inputValue / 4.54e8
                            // Example: 2.5 g × 1e3 = 2500.0 mg.
                            41 -> inputValue * 1e3
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // milligrams
                    41 ->{
                        return when (outputType) {
                            // Example: 3.78636e6 mg / 3.78636e6 = 1.0 gal.
                            32 -> inputValue / 3.78636e6
                            33 -> inputValue / 3.78636e12
                            34 -> inputValue / 2.83219728E7
                            35 -> inputValue / 1.23378919236e12
                            36 -> inputValue / 454000.0
                            37 -> inputValue * 0.000999640815981576
                            38 -> inputValue * 9.99640815981576e-7
                            39 -> inputValue / 4.54e11
                            // Example: 4500.0 mg / 1000.0 = 4.5 g.
                            40 -> inputValue / 1000.0
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // mass units
                    // oz
                    42 ->{
                        return when (outputType) {
                            // Mass factors are literals per pair. Example: 32.0 oz / 16.0 = 2.0
                            // lbs, and 32.0 / 32000.0 = 0.001 ton.
                            43 -> inputValue / 16.0
                            44 -> inputValue / 32000.0
                            // Example: 2.0 oz × 28349.5 = 56699.0 mg at id 45, and 2.0 × 28.3495 =
                            // 56.699 g at id 46.
                            45 -> inputValue * 28349.5
                            46 -> inputValue * 28.3495
                            47 -> inputValue / 35.274
                            48 -> inputValue * 438.0
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // lbs
                    43 ->{
                        return when (outputType) {
                            // Example: 3.0 lbs × 16.0 = 48.0 oz; 4000.0 lbs / 2000.0 = 2.0 ton.
                            42 -> inputValue * 16.0
                            44 -> inputValue / 2000.0
                            45 -> inputValue * 453592.0
                            46 -> inputValue * 453.592
                            47 -> inputValue / 2.205
                            // Example: 0.5 lbs × 7000.0 = 3500.0 gr.
                            48 -> inputValue * 7000.0
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // ton
                    44 ->{
                        return when (outputType) {
                            // Example: 0.25 ton × 2000.0 = 500.0 lbs; 0.5 ton × 907.185 = 453.5925
                            // kg.
                            42 -> inputValue * 32000.0
                            43 -> inputValue * 2000.0
                            45 -> inputValue * 9.07185E8
                            46 -> inputValue * 907185.0
                            47 -> inputValue * 907.185
                            48 -> inputValue * 14000000.0
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // mg
                    45 ->{
                        return when (outputType) {
                            // Example: 56700.0 mg / 28350.0 = 2.0 oz.
                            42 -> inputValue / 28350.0
                            43 -> inputValue / 453592.0
                            44 -> inputValue / 9.07185E8
                            46 -> inputValue / 1000.0
                            47 -> inputValue / 1E6
                            // Example: 129.598 mg / 64.799 = 2.0 gr.
                            48 -> inputValue / 64.799
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // g
                    46 ->{
                        return when (outputType) {
                            // Example: 56.7 g / 28.35 = 2.0 oz.
                            42 -> inputValue / 28.35
                            43 -> inputValue / 453.592
                            44 -> inputValue / 907185.0
                            45 -> inputValue * 1000.0
                            47 -> inputValue / 1000.0
                            // Example: 10.0 g × 15.4324 = 154.324 gr.
                            48 -> inputValue * 15.4324
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // kg
                    47 ->{
                        return when (outputType) {
                            42 -> inputValue * 35.274
                            // Example: 2.0 kg × 2.20462 = 4.40924 lbs.
                            43 -> inputValue * 2.20462
                            44 -> inputValue / 907.0
                            45 -> inputValue * 1000000.0
                            46 -> inputValue * 1000.0
                            48 -> inputValue * 15432.0
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // grains
                    48 ->{
                        return when (outputType) {
                            // Example: 876.0 gr / 438.0 = 2.0 oz; 14000.0 gr / 7000.0 = 2.0 lbs.
                            42 -> inputValue / 438.0
                            43 -> inputValue / 7000.0
                            44 -> inputValue / 14000000.0
                            45 -> inputValue * 64.7989
                            46 -> inputValue / 15.432
                            47 -> inputValue / 15432.0
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // concentration
                    // pph
                    49 ->{
                        return when (outputType) {
                            // The Int literal 10000 is widened in the product: 0.5 pph × 10000 =
                            // 5000.0 ppm. The mg/l target on the next line uses the same factor.
                            50 -> inputValue * 10000
                            51 -> inputValue * 10000
                            // 10000 / 17.1 = 584.795…, which is pph to ppm and then divided by
                            // 17.1.
                            52 -> inputValue * 584.7953216374268
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // ppm
                    50 ->{
                        return when (outputType) {
                            // The Int divisor 10000 is promoted to Double, so fractions are kept:
                            // 250.0 ppm / 10000 = 0.025 pph.
                            49 -> inputValue / 10000
                            // Ids 50 and 51 are treated as equal. Multiplying by the Int 1 returns
                            // the same Double value.
                            51 -> inputValue * 1
                            // Example: 34.2 ppm / 17.1 = 2.0 grains/gal.
                            52 -> inputValue / 17.1
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // mg/l
                    51 ->{
                        return when (outputType) {
                            // Mirrors the ppm block, so choosing id 50 or id 51 as the source
                            // gives the same result for any target.
                            49 -> inputValue / 10000
                            50 -> inputValue * 1
                            52 -> inputValue / 17.1
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // grains/gal
                    52 ->{
                        return when (outputType) {
                            // Evaluated left to right as (inputValue × 17.1) / 10000: 100.0
                            // grains/gal gives 1710.0 / 10000 = 0.171 pph.
                            49 -> inputValue * 17.1 / 10000
                            // Example: 2.0 × 17.1 = 34.2 ppm; the mg/l target gives the same 34.2.
                            50 -> inputValue * 17.1
                            51 -> inputValue * 17.1
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // power units
                    // hp
                    53 ->{
                        return when (outputType) {
                            // Example: 2.0 hp × 746.0 = 1492.0 W, and 2.0 × 0.746 = 1.492 kW.
                            54 -> inputValue * 746.0
                            55 -> inputValue * 0.746
                            // 60 * 66 is computed in Int as 3960 and widened in the product: 0.5
                            // hp × 3960 = 1980.0 on the id 56 scale.
                            56 -> inputValue * (60 * 66)
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // W
                    54 ->{
                        return when (outputType) {
                            53 -> inputValue / 746.0
                            55 -> inputValue / 1000.0
                            // 3960 / 746.0 is a Double division because 746.0 is a Double, giving
                            // about 5.3083. Written as Int / Int, 3960 / 746 would truncate to 5.
                            // Example: 746.0 W × 5.3083 ≈ 3960.0.
                            56 -> inputValue * ((3960 / 746.0))
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // kW
                    55 ->{
                        return when (outputType) {
                            53 -> inputValue / 0.746
                            54 -> inputValue * 1000.0
                            // The W-to-id-56 factor times 1000.0, so 1.0 kW gives about 5308.3.
                            56 -> inputValue * ((3960 / 746.0) * 1000.0)
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // gpm·ft
                    56 ->{
                        return when (outputType) {
                            // The Int product 3960 is the divisor, and the division is not
                            // truncated because inputValue is Double. Example: 7920.0 / 3960 = 2.0
                            // hp.
                            53 -> inputValue / (60 * 66)
                            // Example: 3960.0 × (746.0 / 3960.0) = 746.0 W. The kW branch on the
                            // next line divides that factor by 1000.0.
                            54 -> inputValue * (746.0 / 3960.0)
                            55 -> inputValue * ((746.0 / 3960.0) / 1000.0)
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // time units
                    // ms
                    57 ->{
                        return when (outputType) {
                            // The Int divisor 1000 is promoted to Double: 2500.0 ms / 1000 = 2.5
                            // s.
                            58 -> inputValue / 1000
                            59 -> inputValue / (60 * 1e3)
                            // Inside the parentheses, 60 * 60 is the Int 3600, and multiplying by
                            // 1e3 makes it the Double 3.6e6. So 7.2e6 ms gives 2.0 hrs.
                            60 -> inputValue / (60 * 60 * 1e3)
                            61 -> inputValue / (60 * 60 * 24 * 1e3)
                            // 60 * 60 * 24 * 7 = 604800 stays well inside Int range before 1e3
                            // turns it into the Double 6.048e8.
                            62 -> inputValue / (60 * 60 * 24 * 7 * 1e3)
                            // Months and years use single literals rather than products: 5.256E9
                            // ms / 2.628E9 = 2.0 months.
                            63 -> inputValue / 2.628E9
                            64 -> inputValue / 3.154E10
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // s
                    58 ->{
                        return when (outputType) {
                            57 -> inputValue * 1e3
                            // Example: 90.0 s / 60 = 1.5 min; 172800.0 s / (60 * 60 * 24) = 2.0
                            // days.
                            59 -> inputValue / 60
                            60 -> inputValue / (60 * 60)
                            61 -> inputValue / (60 * 60 * 24)
                            62 -> inputValue / (60 * 60 * 24 * 7)
                            // Example: 7.884E6 s / 2.628E6 = 3.0 months.
                            63 -> inputValue / 2.628E6
                            64 -> inputValue / 3.154E7
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // min
                    59 ->{
                        return when (outputType) {
                            // Example: 2.0 min × 60000.0 = 120000.0 ms.
                            57 -> inputValue * (60 * 1e3)
                            58 -> inputValue * 60
                            60 -> inputValue / 60
                            61 -> inputValue / (60 * 24)
                            62 -> inputValue / (60 * 24 * 7)
                            // Example: 87600.0 min / 43800.0 = 2.0 months. The months branch
                            // multiplies by the same 43800.0.
                            63 -> inputValue / 43800.0
                            // 60 * 24 * 365 is the Int 525600, the same value the years branch
                            // writes as the literal 525600.0.
                            64 -> inputValue / (60 * 24 * 365)
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // hrs
                    60 ->{
                        return when (outputType) {
                            57 -> inputValue * (60 * 60 * 1e3)
                            58 -> inputValue * (60 * 60)
                            59 -> inputValue * 60
                            61 -> inputValue / 24
                            62 -> inputValue / (24 * 7)
                            // Example: 1460.0 hrs / 730.0 = 2.0 months; 8760.0 hrs / (24 * 365) =
                            // 1.0 yr.
                            63 -> inputValue / 730.0
                            64 -> inputValue / (24 * 365)
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // days
                    61 ->{
                        return when (outputType) {
                            // Here 1e3 comes first, so the whole product is Double from the start:
                            // 1e3 × 86400 = 8.64e7 ms per day.
                            57 -> inputValue * (1e3 * 60 * 60 * 24)
                            58 -> inputValue * (60 * 60 * 24)
                            59 -> inputValue * 1440.0
                            60 -> inputValue * 24
                            // The Int divisor 7 is promoted to Double: 10.0 days / 7 ≈ 1.4286 wk.
                            62 -> inputValue / 7
                            // Example: 60.834 days / 30.417 = 2.0 months.
                            63 -> inputValue / 30.417
                            64 -> inputValue / 365
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // weeks
                    62 ->{
                        return when (outputType) {
                            57 -> inputValue * (1e3 * 60 * 60 * 24 * 7)
                            58 -> inputValue * (60 * 60 * 24 * 7)
                            59 -> inputValue * 10080.0
                            // Example: 2.0 wk × 168.0 = 336.0 hrs; 2.0 wk × 10080.0 = 20160.0 min.
                            60 -> inputValue * 168.0
                            61 -> inputValue * 7
                            // Example: 8.69 wk / 4.345 = 2.0 months; 104.286 wk / 52.143 = 2.0 yr.
                            63 -> inputValue / 4.345
                            64 -> inputValue / 52.143
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // months
                    63 ->{
                        return when (outputType) {
                            // Each factor in this block is the same literal that the opposite
                            // branch divides by, for example 2.628E9 here and in the ms block, or
                            // 30.417 here and in the days block.
                            57 -> inputValue * 2.628E9
                            58 -> inputValue * 2.628E6
                            59 -> inputValue * 43800.0
                            60 -> inputValue * 730.0
                            61 -> inputValue * 30.417
                            62 -> inputValue * 4.345
                            // The Int 12 is promoted to Double: 18.0 months / 12 = 1.5 yr.
                            64 -> inputValue / 12
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // years
                    64 ->{
                        return when (outputType) {
                            // Each factor here matches its reverse branch, for example 8760.0 here
                            // and 24 * 365 in the hrs block. Example: 2.0 yr × 8760.0 = 17520.0
                            // hrs; 0.5 yr × 365 = 182.5 days.
                            57 -> inputValue * 3.154E10
                            58 -> inputValue * 3.154E7
                            59 -> inputValue * 525600.0
                            60 -> inputValue * 8760.0
                            61 -> inputValue * 365
                            62 -> inputValue * 52.143
                            63 -> inputValue * 12
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // pressure units
                    // psi
                    65 ->{
                        return when (outputType) {

                            // Pressure factors are literals per pair. Example: 2.0 psi × 27.708 =
                            // 55.416 in H2O, and the in H2O branch divides by the same 27.708.
                            66 -> inputValue * 27.708
                            // Example: 10.0 psi / 0.433 ≈ 23.09 ft H2O. The reverse branch uses
                            // its own literal, 2.31, so changing one of these does not change the
                            // other.
                            67 -> inputValue / 0.433
                            68 -> inputValue * 6895.0
                            69 -> inputValue * 6.895
                            // Example: 29.008 psi / 14.504 = 2.0 bar. The bar branch multiplies by
                            // the same 14.504, and the atm pair likewise shares 14.696.
                            70 -> inputValue / 14.504
                            71 -> inputValue / 14.696
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // in H2O
                    66 ->{
                        return when (outputType) {

                            65 -> inputValue / 27.708
                            // Example: 24.0 in H2O / 12.0 = 2.0 ft H2O, the inverse of the ft H2O
                            // branch that multiplies by 12.0.
                            67 -> inputValue / 12.0
                            68 -> inputValue * 248.84
                            69 -> inputValue / 4.019
                            70 -> inputValue / 402.0
                            71 -> inputValue / 407.0
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // ft H2O
                    67 ->{
                        return when (outputType) {

                            // Example: 4.62 ft H2O / 2.31 = 2.0 psi.
                            65 -> inputValue / 2.31
                            66 -> inputValue * 12.0
                            68 -> inputValue * 2988.98
                            69 -> inputValue * 2.989
                            70 -> inputValue * 0.0299
                            71 -> inputValue * 0.0295
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // Pa
                    68 ->{
                        return when (outputType) {

                            65 -> inputValue / 6895.0
                            66 -> inputValue / 249.0
                            67 -> inputValue / 2988.0
                            // Example: 2500.0 Pa / 1000.0 = 2.5 kPa; 150000.0 Pa / 100000.0 = 1.5
                            // bar.
                            69 -> inputValue / 1000.0
                            70 -> inputValue / 100000.0
                            // Example: 202650.0 Pa / 101325.0 = 2.0 atm. The atm branch multiplies
                            // by the same 101325.0.
                            71 -> inputValue / 101325.0
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // kPa
                    69 ->{
                        return when (outputType) {

                            65 -> inputValue / 6.895
                            66 -> inputValue * 4.019
                            // Written as 4.019 × inputValue / 12.0, reusing the kPa-to-in H2O
                            // factor and then dividing by 12. Example: 12.0 kPa gives 48.228 /
                            // 12.0 = 4.019 ft H2O.
                            67 -> 4.019 * inputValue / 12.0
                            68 -> inputValue * 1000.0
                            70 -> inputValue / 100.0
                            71 -> inputValue / 101.0
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // bar
                    70 ->{
                        return when (outputType) {

                            65 -> inputValue * 14.504
                            66 -> inputValue * 402.0
                            // Same pattern as the kPa branch: 3.0 bar gives 402.0 × 3.0 / 12.0 =
                            // 100.5 ft H2O.
                            67 -> 402.0 * inputValue / 12.0
                            68 -> inputValue * 100000.0
                            69 -> inputValue * 100.0
                            // Example: 2.026 bar / 1.013 = 2.0 atm. The atm branch multiplies by
                            // the same 1.013.
                            71 -> inputValue / 1.013
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // atm
                    71 ->{
                        return when (outputType) {

                            65 -> inputValue * 14.696000
                            66 -> inputValue * 407.0
                            // Example: 2.0 atm gives 407.0 × 2.0 / 12.0 ≈ 67.83 ft H2O.
                            67 -> 407.0 * inputValue / 12.0
                            68 -> inputValue * 101325.0
                            69 -> inputValue * 101.0
                            70 -> inputValue * 1.013
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // temperatures
                    // °F
                    72 ->{
                        return when (outputType) {

                            // Temperature is affine: the 32.0 offset is removed before scaling, so
                            // the order of steps matters. 0.5555555555555556 is 5/9 written as a
                            // decimal. Example: 212.0 °F gives (212 - 32) × 5/9 = 100.0 °C.
                            73 -> (inputValue - 32.0) * 0.5555555555555556
                            // Kelvin adds 273.15 after the Celsius step: 32.0 °F gives 0.0 +
                            // 273.15 = 273.15 K.
                            74 -> (inputValue - 32.0) * 0.5555555555555556 + 273.15
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // °C
                    73 ->{
                        return when (outputType) {

                            // Scale first, then add the offset: 100.0 °C gives 180.0 + 32.0 =
                            // 212.0 °F. Unlike the linear groups, 0.0 °C does not map to 0.0.
                            72 -> 1.8 * inputValue + 32.0
                            74 -> inputValue + 273.15
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // K
                    74 ->{
                        return when (outputType) {

                            // Offset, scale, offset: 0.0 K gives 32.0 + (-273.15 × 1.8) = -459.67
                            // °F. Values below 0 K are not rejected; they go through the same
                            // formula.
                            72 -> 32.0 + (inputValue - 273.15) * 1.8
                            // Example: 300.0 K - 273.15 = 26.85 °C.
                            73 -> inputValue - 273.15
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // dry volume units, factors computed in float precision
                    // in³
                    75 ->{
                        return when (outputType) {
                            76 -> inputValue / (12.0f).pow(3).toDouble()
                            77 -> inputValue/(36.0f).pow(3).toDouble()
                            // (63360.0f)³ ≈ 2.54e14, far below the Float maximum of about 3.4e38,
                            // so this factor does not overflow.
                            78 ->  inputValue/(63360.0f).pow(3).toDouble()
                            // Example: 1.0 in³ × 25.4³ ≈ 16387.06 mm³, with the factor formed from
                            // the Float value of 25.4.
                            79 ->  (25.4f).pow(3).toDouble() * inputValue
                            80 ->  (2.54f).pow(3).toDouble() * inputValue
                            81 ->  inputValue / (39.37f).pow(3).toDouble()
                            82 -> inputValue / (39370.0f).pow(3).toDouble()
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // ft³
                    76 ->{
                        return when (outputType) {

                            // Example: 2.0 ft³ × 12³ = 2.0 × 1728 = 3456.0 in³, the inverse of the
                            // in³ branch above.
                            75 -> (12.0f).pow(3).toDouble() * inputValue
                            // Example: 54.0 ft³ / 3³ = 54 / 27 = 2.0 yd³.
                            77 -> inputValue / (3.0f).pow(3).toDouble()
                            78 -> inputValue/(5280.0f).pow(3).toDouble()
                            79 -> (304.8f).pow(3).toDouble() * inputValue
                            80 -> (30.48f).pow(3).toDouble() * inputValue
                            81 ->  inputValue / (3.281f).pow(3).toDouble()
                            82 -> inputValue / (3281.0f).pow(3).toDouble()
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // yd³
                    77 ->{
                        return when (outputType) {

                            // Example: 1.0 yd³ × 36³ = 46656.0 in³; 2.0 yd³ × 27 = 54.0 ft³.
                            75 -> (36.0f).pow(3).toDouble() * inputValue
                            76 -> (3.0f).pow(3).toDouble() * inputValue
                            78 -> inputValue/(1760.0f).pow(3).toDouble()
                            79 -> (914.4f).pow(3).toDouble() * inputValue
                            80 -> (91.44f).pow(3).toDouble() * inputValue
                            81 -> inputValue / (1.094f).pow(3).toDouble()
                            82 -> inputValue / (1094.0f).pow(3).toDouble()
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // mi³
                    78 ->{
                        return when (outputType) {

                            75 -> (63360.0f).pow(3).toDouble() * inputValue
                            76 -> (5280.0f).pow(3).toDouble() * inputValue
                            77 -> (1760.0f).pow(3).toDouble() * inputValue
                            // (1.609E6f)³ ≈ 4.17e18 still fits in Float, so 1.0 mi³ gives about
                            // 4.17e18 mm³.
                            79 -> (1.609E6f).pow(3).toDouble() * inputValue
                            80 -> (160934.0f).pow(3).toDouble() * inputValue
                            81 -> (1609.34f).pow(3).toDouble() * inputValue
                            // Example: 1.0 mi³ × 1.60934³ ≈ 4.168 km³.
                            82 -> (1.60934f).pow(3).toDouble() * inputValue
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // mm³
                    79 ->{
                        return when (outputType) {

                            // Example: 16387.064 mm³ / 25.4³ ≈ 1.0 in³.
                            75 -> inputValue/(25.4f).pow(3).toDouble()
                            76 -> inputValue/(305.0f).pow(3).toDouble()
                            77 -> inputValue/(914.0f).pow(3).toDouble()
                            78 -> inputValue/(1.609E6f).pow(3).toDouble()
                            // Example: 5000.0 mm³ / 10³ = 5.0 cm³; 2.0e9 mm³ / 1000³ = 2.0 m³.
                            80 -> inputValue/(10.0f).pow(3).toDouble()
                            81 -> inputValue/(1000.0f).pow(3).toDouble()
                            82 -> inputValue/(1E6f).pow(3).toDouble()
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // cm³
                    80 ->{
                        return when (outputType) {

                            75 -> inputValue/(2.54f).pow(3).toDouble()
                            76 -> inputValue/(30.48f).pow(3).toDouble()
                            77 -> inputValue/(91.44f).pow(3).toDouble()
                            78 -> inputValue/(160934.0f).pow(3).toDouble()
                            // Example: 2.5 cm³ × 10³ = 2500.0 mm³.
                            79 -> (10.0f).pow(3).toDouble() * inputValue
                            // Example: 3.0e6 cm³ / 100³ = 3.0 m³.
                            81 -> inputValue/(100.0f).pow(3).toDouble()
                            82 -> inputValue/(100000.0f).pow(3).toDouble()
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // m³
                    81 ->{
                        return when (outputType) {
                            // Example: 1.0 m³ × 39.3701³ ≈ 61023.8 in³.
                            75 -> (39.3701f).pow(3).toDouble() * inputValue
                            76 -> (3.28084f).pow(3).toDouble() * inputValue
                            77 -> (1.09361f).pow(3).toDouble() * inputValue
                            78 -> inputValue/(1609.0f).pow(3).toDouble()
                            // Int literals are turned into Float with toFloat before pow, which
                            // gives the same factor as writing 1000.0f. Example: 0.002 m³ × 1000³
                            // = 2.0e6 mm³.
                            79 -> (1000.toFloat()).pow(3).toDouble() * inputValue
                            80 -> (100.toFloat()).pow(3).toDouble() * inputValue
                            82 -> inputValue/(1000.toFloat()).pow(3).toDouble()
                            else -> {
                                inputValue
                            }
                        }
                    }

                    // km³
                    82 ->{
                        return when (outputType) {

                            // (39370.1f)³ ≈ 6.1e13 also fits in Float, so 1.0 km³ gives about
                            // 6.1e13 in³.
                            75 -> (39370.1f).pow(3).toDouble() * inputValue
                            76 -> (3280.84f).pow(3).toDouble() * inputValue
                            77 -> (1093.61f).pow(3).toDouble() * inputValue
                            78 -> inputValue/(1.609f).pow(3).toDouble()
                            79 -> (1E6f).pow(3).toDouble() * inputValue
                            80 -> (100000.0f).pow(3).toDouble() * inputValue
                            // Example: 2.0 km³ × 1000³ = 2.0e9 m³.
                            81 -> (1000.0f).pow(3).toDouble() * inputValue
                            else -> {
                                inputValue
                            }
                        }
                    }

                }
            }
            // Reached only when inputType matches no branch of the outer when, such as an id above
            // 82 or a negative id, because every matched branch returns from inside. Such a value
            // comes back unchanged, the same as a pair across groups.
            return inputValue
        }
    }
}
