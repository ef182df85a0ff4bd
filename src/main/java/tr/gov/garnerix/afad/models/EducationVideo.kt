/*
 * Holds one video's title and URL as an immutable value.
 */
package tr.gov.garnerix.afad.models

data class EducationVideo(
    val title: String,
    val url: String
)
