/*
 * Carries the natal chart section's settings from JSON via Jackson: an active flag, a summary, an
 * astrologers string, an order_email value, UI and BI event names, and a promo string. Each one is
 * null when its key is absent and is omitted again on output. Any undeclared key is stored by the
 * any-setter and written back by the any-getter, so unknown fields survive a read-and-write cycle.
 */
package mobi.zentenix.horoscope.model.services

import com.fasterxml.jackson.annotation.JsonAnyGetter
import com.fasterxml.jackson.annotation.JsonAnySetter
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonPropertyOrder

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder(
    "active",
    "summary",
    "astrologers",
    "order_email",
    "ui_event_name",
    "bi_event_name",
    "horoscopes_promo"
)
class NatalChart {
    @JsonProperty("active")
    var active: Boolean? = null

    @JsonProperty("summary")
    var summary: String? = null

    @JsonProperty("astrologers")
    var astrologers: String? = null

    @JsonProperty("order_email")
    var orderEmail: String? = null

    @JsonProperty("ui_event_name")
    var uiEventName: String? = null

    @JsonProperty("bi_event_name")
    var biEventName: String? = null

    @JsonProperty("horoscopes_promo")
    var horoscopesPromo: String? = null

    @JsonIgnore
    private val additionalProperties: MutableMap<String, Any?> = HashMap()

    @JsonAnyGetter
    fun getAdditionalProperties(): Map<String, Any?> {
        // Returns the live map itself, not a copy.
        return this.additionalProperties
    }

    @JsonAnySetter
    fun setAdditionalProperty(name: String, value: Any?) {
        this.additionalProperties[name] = value
    }

}
