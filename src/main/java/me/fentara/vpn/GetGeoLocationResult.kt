package me.fentara.vpn

/**
 * Outcome of the public IP lookup. The server's "ip" field carries the country code and "iploc"
 * the address.
 */
sealed class GetGeoLocationResult {
    data object NotLoaded : GetGeoLocationResult()
    data object Refreshing : GetGeoLocationResult()
    data object NetworkError : GetGeoLocationResult()
    data class GeoLocationData(val status: Int, val countryCode: String, val ip: String, val secure: Int) : GetGeoLocationResult()
}
