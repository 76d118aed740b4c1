/*
 * Wraps a list of HomeInfoModel banners in one value-compared item.
 */
package com.quaveto.insurance.model

data class BannerEntry(val banners: List<HomeInfoModel.Banner>)
