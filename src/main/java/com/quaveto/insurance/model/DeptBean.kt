/*
 * Department id and name; data-class equality lets distinct drop repeats.
 */
package com.quaveto.insurance.model

data class DeptBean(val deptId: String, val deptName: String)
