// Stand-in for the SlimAdapter library (not served here): what draws one item into its view.
package net.idik.lib.slimadapter

import net.idik.lib.slimadapter.viewinjector.IViewInjector

fun interface SlimInjector<T> {
    fun onInject(data: T, injector: IViewInjector<*>)
}
