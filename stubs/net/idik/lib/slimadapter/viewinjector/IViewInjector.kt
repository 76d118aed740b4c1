// Stand-in for the SlimAdapter library (not served here): sets the views of one item, by id.
package net.idik.lib.slimadapter.viewinjector

import android.view.View
import android.widget.ImageView
import android.widget.TextView

/**
 * Only five setters here; the library's injector also has textColor, background, gone, longClicked
 * and more.
 */
interface IViewInjector<VI : IViewInjector<VI>> {
    fun <V : View> findViewById(id: Int): V

    fun text(id: Int, text: CharSequence?): VI

    fun image(id: Int, res: Int): VI

    fun visibility(id: Int, visibility: Int): VI

    fun clicked(id: Int, listener: View.OnClickListener): VI
}

class DefaultViewInjector(private val itemView: View) : IViewInjector<DefaultViewInjector> {

    override fun <V : View> findViewById(id: Int): V = itemView.findViewById(id)

    override fun text(id: Int, text: CharSequence?) = apply { findViewById<TextView>(id).text = text }

    override fun image(id: Int, res: Int) = apply { findViewById<ImageView>(id).setImageResource(res) }

    override fun visibility(id: Int, visibility: Int) = apply { findViewById<View>(id).visibility = visibility }

    override fun clicked(id: Int, listener: View.OnClickListener) = apply { findViewById<View>(id).setOnClickListener(listener) }
}
