// Stand-in for the PDF writer library that the app names, which no registry here serves: a small
// writer of its own that turns the calls the app makes into a real PDF 1.4 document. Only the
// members that the app calls.
package crl.android.pdfwriter

/**
 * Pages of [width] x [height] points; drawing goes to the current page. Text is set in Helvetica
 * with WinAnsiEncoding, so the document is meant to be written out as ISO-8859-1.
 */
class PDFWriter(private val width: Int, private val height: Int) {
    private val pages = mutableListOf(StringBuilder())
    private var currentPage = 0

    val pageCount: Int
        get() = pages.size

    fun setCurrentPage(page: Int) {
        currentPage = page
    }

    fun addLine(fromLeft: Int, fromBottom: Int, toLeft: Int, toBottom: Int) {
        pages[currentPage].append("$fromLeft $fromBottom m $toLeft $toBottom l S\n")
    }

    fun addText(leftPosition: Int, topPositionFromBottom: Int, fontSize: Int, text: String) {
        val escaped = text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")
        pages[currentPage].append("BT /F1 $fontSize Tf $leftPosition $topPositionFromBottom Td ($escaped) Tj ET\n")
    }

    /** The whole document: catalog, page tree, font, each page with its content, xref, trailer. */
    fun asString(): String {
        val objects = mutableListOf(
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [${pages.indices.joinToString(" ") { "${4 + 2 * it} 0 R" }}] /Count ${pages.size} >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>"
        )
        pages.forEachIndexed { index, content ->
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 $width $height] " +
                    "/Resources << /Font << /F1 3 0 R >> >> /Contents ${5 + 2 * index} 0 R >>")
            objects.add("<< /Length ${content.length} >>\nstream\n$content\nendstream")
        }
        val pdf = StringBuilder("%PDF-1.4\n")
        val offsets = objects.mapIndexed { index, body ->
            pdf.length.also { pdf.append("${index + 1} 0 obj\n$body\nendobj\n") }
        }
        val xref = pdf.length
        pdf.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { pdf.append(String.format("%010d 00000 n \n", it)) }
        pdf.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return pdf.toString()
    }
}
