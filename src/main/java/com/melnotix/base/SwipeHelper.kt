/*
 * Lets a RecyclerView row slide left to show buttons under it. The constructor attaches this class
 * as the row's ItemTouchHelper callback and adds a touch listener. onSwiped records which row is
 * open in swipedPos, onChildDraw limits how far the row slides and paints its buttons, and the
 * listener reads swipedPos to find which button a tap hits. The button list is built again from
 * instantiateUnderlayButton for every draw, hit test and swipe-direction query. A tap therefore
 * reaches the button that was drawn only if that method adds the same buttons, in the same order,
 * each time it is called for a row.
 */
package com.melnotix.base

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.melnotix.utils.UIUtils

/**
 * Swiping a row to the left reveals the buttons that instantiateUnderlayButton adds for it, drawn
 * under the row at its right end. A tap on a revealed button calls its listener with the row's
 * position; a tap anywhere else puts the row back. Rows without buttons can't be swiped.
 */
abstract class SwipeHelper(context: Context?, private val recyclerView: RecyclerView) :
    ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

    /**
     * Width of one button when the row is fully open, 80 dp converted by UIUtils. The row stops
     * after sliding buttons.size times this width.
     */
    private val buttonWidth = UIUtils.convertDpToPixel(80f, context)
    /**
     * Adapter position of the one open row, or -1 when none is open.
     */
    private var swipedPos = -1
    /**
     * Button index under the last ACTION_DOWN, so that a tap counts only when the finger goes down
     * and up on the same button.
     */
    private var downIndex = -1

    init {
        ItemTouchHelper(this).attachToRecyclerView(recyclerView)
        // The listener only watches touches and always returns false, so the RecyclerView and its
        // rows still receive them.
        recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                if (swipedPos < 0) return false
                val (buttons, index) = buttonAt(e.x, e.y)
                if (e.action == MotionEvent.ACTION_DOWN) {
                    downIndex = index
                } else if (e.action == MotionEvent.ACTION_UP) {
                    val pos = swipedPos
                    recoverSwipedItem()
                    // pos is read before recoverSwipedItem clears swipedPos. An up closes the row
                    // wherever it lands; onClick runs only when down and up hit the same button,
                    // so down on 1 and up on 0 just closes it.
                    if (index >= 0 && index == downIndex) buttons[index].listener.onClick(pos)
                    downIndex = -1
                }
                return false
            }
        })
    }

    /**
     * Adds the row's buttons to the empty list, left to right; the last one sits at the row's
     * right edge.
     */
    abstract fun instantiateUnderlayButton(viewHolder: RecyclerView.ViewHolder, underlayButtons: MutableList<UnderlayButton>)

    private fun buttonsOf(viewHolder: RecyclerView.ViewHolder): MutableList<UnderlayButton> =
        ArrayList<UnderlayButton>().also { instantiateUnderlayButton(viewHolder, it) }

    /** The swiped row's buttons and the index of the one under the point (RecyclerView coordinates), or -1. */
    private fun buttonAt(x: Float, y: Float): Pair<List<UnderlayButton>, Int> {
        // If the open row is scrolled away or not laid out, no button is hit, and an up only
        // closes it.
        val item = recyclerView.findViewHolderForAdapterPosition(swipedPos) ?: return Pair(emptyList(), -1)
        val buttons = buttonsOf(item)
        val view = item.itemView
        // Counts whole button widths in from the right edge. With 3 buttons, a width of 200 and
        // right at 1080, x=900 gives 2 - 0 = 2 and x=700 gives 2 - 1 = 1.
        val index = buttons.size - 1 - ((view.right - x) / buttonWidth).toInt()
        return Pair(buttons, if (y < view.top || y > view.bottom || x > view.right || index !in buttons.indices) -1 else index)
    }

    private fun recoverSwipedItem() {
        if (swipedPos >= 0) recyclerView.adapter?.notifyItemChanged(swipedPos)
        swipedPos = -1
    }

    override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        if (buttonsOf(viewHolder).isEmpty()) 0 else super.getSwipeDirs(recyclerView, viewHolder)

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean = false

    /**
     * Swiping a second row closes the first; swiping the open row again keeps it open.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val pos = viewHolder.absoluteAdapterPosition
        if (swipedPos != pos) recoverSwipedItem()
        swipedPos = pos
    }

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                             dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        var translationX = dX
        val item = viewHolder.itemView
        // Only a left swipe is handled, and only on a row with a width, because the width is
        // divided by.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0 && item.width > 0) {
            val buttons = buttonsOf(viewHolder)
            // The row stops once all its buttons show; each button takes an equal share of the gap.
            translationX = dX * buttons.size * buttonWidth / item.width
            // With a row 1080 wide, 2 buttons and a button width of 200, dX=-540 gives
            // translationX -200 and buttons 100 wide. At dX=-1080 the translation is -400 and each
            // button is 200 wide, the same width the hit test uses.
            val width = -translationX / buttons.size
            var right = item.right.toFloat()
            for (button in buttons.reversed()) {
                button.onDraw(c, RectF(right - width, item.top.toFloat(), right, item.bottom.toFloat()))
                right -= width
            }
        }
        // The scaled offset replaces dX, so the row itself moves only as far as its buttons reach.
        super.onChildDraw(c, recyclerView, viewHolder, translationX, dY, actionState, isCurrentlyActive)
    }

    class UnderlayButton(private val context: Context?, private val text: String, private val imageResId: Int,
                         private val colorResId: Int, val listener: UnderlayButtonClickListener) {

        fun onDraw(c: Canvas, rect: RectF) {
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            // With no context, the background is transparent and no icon is drawn.
            paint.color = context?.let { ContextCompat.getColor(it, colorResId) } ?: Color.TRANSPARENT
            c.drawRect(rect, paint)
            context?.let { ContextCompat.getDrawable(it, imageResId) }?.let { icon ->
                val size = minOf(rect.width(), rect.height()) / 2
                val w = if (icon.intrinsicWidth > 0) minOf(icon.intrinsicWidth.toFloat(), size) else size
                val h = if (icon.intrinsicHeight > 0) minOf(icon.intrinsicHeight.toFloat(), size) else size
                icon.setBounds((rect.centerX() - w / 2).toInt(), (rect.centerY() - h / 2).toInt(),
                    (rect.centerX() + w / 2).toInt(), (rect.centerY() + h / 2).toInt())
                icon.draw(c)
            }
            if (text.isNotEmpty()) {
                paint.color = Color.WHITE
                // A rect 160 high gives text 40 px tall with its baseline 20 px above the bottom.
                paint.textSize = rect.height() / 4
                paint.textAlign = Paint.Align.CENTER
                c.drawText(text, rect.centerX(), rect.bottom - rect.height() / 8, paint)
            }
        }
    }

    interface UnderlayButtonClickListener {
        fun onClick(pos: Int)
    }
}
