/*
 * Formats a map entry as an indented "name = value" line, with its key cast to Setting.
 */
package app.text

object EntryFormatter : (Map.Entry<*, *>) -> CharSequence {
    override fun invoke(entry: Map.Entry<*, *>): CharSequence =
        "  ${(entry.key as Setting).name} = ${entry.value}"
}
