/*
 * Encodes text as a QR code with ZXing and renders it as an image of the requested format in
 * memory. The input is checked first: empty content and oversized dimensions are rejected.
 * Encoding and image-writing failures are rethrown as RuntimeException, and the stream holding the
 * image bytes is returned.
 */
package br.com.melnelix.framework.commons.utils;

import br.com.melnelix.framework.commons.utils.enums.QRCodeImageType;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SmilesQRCode {

	/**
	 * Metodo para a geracao de QRCode
	 * 
	 * @param qrCodeContent Conteudo do QRCode
	 * @param imageType Tipo de imagem que sera gerada
	 * @param widthQrCode Largura em pixels
	 * @param heightQrCode Altura em pixels
	 * @return Imagem em bytes
	 */
	public OutputStream generateQRCode(StringBuffer qrCodeContent, QRCodeImageType imageType, int widthQrCode, int heightQrCode) {

		// Whitespace-only content counts as empty, so a value such as "   " is rejected.
		if (qrCodeContent == null || qrCodeContent.toString().trim().length() == 0) {
			throw new RuntimeException("Conteudo do QRCode nao definido");
		}

		// Widths and heights above 1000 pixels are rejected; exactly 1000 passes.
		if (widthQrCode > 1000) {
			throw new RuntimeException("A largura maxima do QRCode nao pode ser maior que 1000");
		}

		if (heightQrCode > 1000) {
			throw new RuntimeException("A altura maxima do QRCode nao pode ser maior que 1000");
		}

		// A null image type falls back to PNG.
		if (imageType == null) {
			imageType = QRCodeImageType.PNG;
		}

		BitMatrix bitMatrix = null;
		try {
			QRCodeWriter qrCodeWriter = new QRCodeWriter();

			bitMatrix = qrCodeWriter.encode(qrCodeContent.toString(), BarcodeFormat.QR_CODE, widthQrCode, heightQrCode);
		} catch (WriterException e) {
			throw new RuntimeException("Falha ao gerar QRCode", e);
		}

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

		try {
			// The enum's value() supplies the format name that MatrixToImageWriter passes to the
			// image writer.
			MatrixToImageWriter.writeToStream(bitMatrix, imageType.value(), byteArrayOutputStream);
		} catch (IOException e) {
			throw new RuntimeException("Falha ao gerar QRCode", e);
		}

		// The declared return type is OutputStream, so callers cast to ByteArrayOutputStream to
		// read the bytes with toByteArray().
		return byteArrayOutputStream;
	}

}
