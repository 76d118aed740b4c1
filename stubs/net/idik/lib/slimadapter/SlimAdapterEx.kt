// Stand-in for the SlimAdapter library (not served here): the adapter that ListSurveyActivity
// creates for load-more; SlimAdapter itself holds that support.
package net.idik.lib.slimadapter

open class SlimAdapterEx : SlimAdapter()
