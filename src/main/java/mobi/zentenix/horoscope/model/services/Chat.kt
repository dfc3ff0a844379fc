/*
 * Binds the chat section of the JSON through Jackson into nullable fields. Null fields are dropped
 * when the object is written, and unrecognised keys are kept in a map that is replayed on
 * serialization.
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
    "order_email",
    "ui_event_name",
    "bi_event_name"
)
class Chat {
    @JsonProperty("active")
    var active: Boolean? = null

    @JsonProperty("summary")
    var summary: String? = null

    /**
     * message is not in the order list above, so when it is present Jackson writes it after the
     * five ordered keys.
     */
    @JsonProperty("message")
    var message: String? = null

    @JsonProperty("order_email")
    var orderEmail: String? = null

    @JsonProperty("ui_event_name")
    var uiEventName: String? = null

    @JsonProperty("bi_event_name")
    var biEventName: String? = null

    @JsonIgnore
    private val additionalProperties: MutableMap<String, Any?> = HashMap()

    @JsonAnyGetter
    fun getAdditionalProperties(): Map<String, Any?> {
        return this.additionalProperties
    }

    @JsonAnySetter
    fun setAdditionalProperty(name: String, value: Any?) {
        // A key seen twice replaces its earlier value, because this is a plain map put.
        this.additionalProperties[name] = value
    }

}
