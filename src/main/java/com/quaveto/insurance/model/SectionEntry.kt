/*
 * Carries only a title, with data-class value equality.
 */
package com.quaveto.insurance.model

data class SectionEntry(val title: String)
