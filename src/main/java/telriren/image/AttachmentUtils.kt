/*
 * Wraps a string in an Attachment under a newly generated id.
 */
package telriren.image

import telriren.IdentityGenerator
import telriren.utils.Attachment

fun String.toAttachment(): Attachment {
    return Attachment(
        IdentityGenerator.default.generate(),
        this
    )
}
