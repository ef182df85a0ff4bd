/*
 * Describes a map service's JSON reply as nested data classes that Gson fills by reflection,
 * matching each field to the key in its SerializedName annotation. The outer envelope carries the
 * result code, messages and date. Its resultObject holds a status and a Data payload shaped like a
 * GeoJSON feature collection, where each feature pairs a geometry with address properties.
 */
package tr.gov.garnerix.afad.models.map

import com.google.gson.annotations.SerializedName

data class MapResponseAlternative(
    @SerializedName("exceptionId")
    var exceptionId: String?,
    @SerializedName("resultCode")
    var resultCode: Int?,
    @SerializedName("resultDate")
    var resultDate: String?,
    @SerializedName("resultDescription")
    var resultDescription: String?,
    @SerializedName("resultMessage")
    var resultMessage: String?,
    @SerializedName("resultObject")
    var resultObject: ResultObject?,
    @SerializedName("resultObjectTypeName")
    var resultObjectTypeName: String?
) {
    /**
     * Every field is nullable because Gson leaves absent keys null whatever the Kotlin type says.
     */
    data class ResultObject(
        @SerializedName("data")
        var `data`: Data?,
        @SerializedName("messageCode")
        var messageCode: String?,
        @SerializedName("messageList")
        var messageList: List<String>?,
        @SerializedName("status")
        var status: String?
    ) {
        data class Data(
            @SerializedName("features")
            var features: List<Feature>?,
            @SerializedName("type")
            var type: String?
        ) {
            data class Feature(
                @SerializedName("geometry")
                var geometry: Geometry?,
                @SerializedName("properties")
                var properties: Properties?,
                @SerializedName("type")
                var type: String?
            ) {
                /**
                 * Gson's untyped adapter turns JSON numbers inside coordinates into Double, so
                 * elements must be cast. polygonCoordianates has no annotation, so Gson matches it
                 * by field name. Its emptyList default applies only when the constructor runs, so
                 * it can be null after parsing.
                 */
                data class Geometry(
                    @SerializedName("coordinates")
                    var coordinates: List<List<List<Any>>>?,
                    @SerializedName("type")
                    var type: String?,
                    var polygonCoordianates:List<List<Double>>? = emptyList()
                )

                /**
                 * id, x and y are Double, so an integral id such as 12 arrives as 12.0.
                 */
                data class Properties(
                    @SerializedName("acik_adres")
                    var acikAdres: String?,
                    @SerializedName("id")
                    var id: Double?,
                    @SerializedName("il_adi")
                    var ilAdi: String?,
                    @SerializedName("ilce_adi")
                    var ilceAdi: String?,
                    @SerializedName("mahalle_adi")
                    var mahalleAdi: String?,
                    @SerializedName("sokak_adi")
                    var sokakAdi: String?,
                    @SerializedName("tabela_kod")
                    var tabelaKod: String?,
                    @SerializedName("tesis_adi")
                    var tesisAdi: String?,
                    @SerializedName("x")
                    var x: Double?,
                    @SerializedName("y")
                    var y: Double?
                )
            }
        }
    }
}
