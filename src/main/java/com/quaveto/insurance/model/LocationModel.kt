/*
 * Nested classes mirror the geocoder's reply, and every field starts as an empty string, zero or
 * an empty object rather than null.
 */
package com.quaveto.insurance.model

/**
 * The reverse geocoder's reply.
 */
class LocationModel {
    var result = Result()

    class Result {
        var formatted_address = ""
        var sematic_description = ""
        var location = Location()
        var addressComponent = AddressComponent()
    }

    class Location {
        var lng = 0.0
        var lat = 0.0
    }

    class AddressComponent {
        var city = ""
    }
}
