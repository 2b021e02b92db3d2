/*
 * Holds two shared values: a PEM-encoded public key fixed when compiled, and a license string that
 * starts as null and can only be assigned by code inside this object.
 */
package io.telriren.compose

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
object Secrets {
    /**
     * This is a compile-time constant, so its text is copied into every place that reads it.
     */
    const val PUBLIC_KEY = "-----BEGIN PUBLIC KEY-----\nMIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEAovJjOjuezMevI8lGj8ez\npuCFbWJENWH+jki1roZolNEy2PEZdElJr+9uMQKa+NLaT5qyE/gPThbSuSHssIXB\ndqjEotEsQBzpYEqa/T7suEX0dmdEdzzxWk6J4fUZptfACVUYbNcPln8xCKSOu8CC\nWuqL1FR/h7m45Etl7erYcN6HebaWlUF1z2Nitim8+PcE5sx/0Tab298/U0GZWmfv\nS/S4FXYGkST97rFWy+VxwCHyNblpHw+rQYegOINmBkTxAmy9UPGw37QKswEX3DWZ\nFTI5XDiiBQhSlLgsX3iqa4lapBt+UM6ryYP8nFqLrr2KrCud6SfGl1ixSQx/N55V\nSxRa/ZAfnJcOHjKQCVb+gzEZqkGkh5kDoR7a4f/qdBEm4Dvs7xSUJPEUZO2jvgHw\ng+FU1Cz6iTbs3uz9lsgqVYm9SeW6N3ZyY6GVF6j9uy+r0kkat8zTjPBesml0lmbH\nBUjpxUpnwBuX0HAlmOSNeXyWYao12+azf474Pm9p89dFlh8zGdNRcL3QBK0M7Ymk\np75+nAPHdP0GofcSElpvarcg8sRoXAjh532N3Je/qE209s9BdSeFTaLeBW0K9knr\nymOdRsNSdCbiObCha0CyOZYvv1hYm2X9gau8Wpill1ZkhGef9gbI+nRbw/bdHwEx\nT5tAsDz0zsS5rWFOoqzal+UCAwEAAQ==\n-----END PUBLIC KEY-----"
    /**
     * Readers must handle null, because the private setter means only code inside Secrets can
     * assign a value.
     */
    var LICENSE: String? = null
        private set

}
