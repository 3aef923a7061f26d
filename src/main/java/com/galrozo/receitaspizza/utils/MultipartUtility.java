/*
 * Builds a multipart/form-data POST by hand. The constructor opens the connection and output
 * stream, the add methods write parts in call order, and finish writes the closing boundary and
 * reads the reply. Text goes through the PrintWriter while file bytes go straight to the
 * underlying stream, so each step flushes the writer to keep the two in order. finish must come
 * last and only once, since it closes the writer.
 */
package com.galrozo.receitaspizza.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Envia um formulario multipart/form-data (campos e arquivos) por POST. */
public class MultipartUtility {

    private static final String LINE_FEED = "\r\n";
    private final String boundary;
    private final HttpURLConnection httpConn;
    private final OutputStream outputStream;
    private final PrintWriter writer;

    public MultipartUtility(String requestURL, String charset) throws IOException {
        // The boundary looks like "===<millis>===" and must match the one declared in the
        // Content-Type header below.
        boundary = "===" + System.currentTimeMillis() + "===";
        httpConn = (HttpURLConnection) new URL(requestURL).openConnection();
        httpConn.setUseCaches(false);
        httpConn.setDoOutput(true);
        httpConn.setDoInput(true);
        httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        outputStream = httpConn.getOutputStream();
        // Auto-flush only covers println, printf and format, not append, which is why every append
        // chain ends in flush.
        writer = new PrintWriter(new OutputStreamWriter(outputStream, charset), true);
    }

    /** Linha de cabecalho escrita no corpo da requisicao. */
    public void addHeaderField(String name, String value) {
        writer.append(name).append(": ").append(value).append(LINE_FEED).flush();
    }

    public void addFormField(String name, String value) {
        writer.append("--").append(boundary).append(LINE_FEED)
                .append("Content-Disposition: form-data; name=\"").append(name).append("\"").append(LINE_FEED)
                .append(LINE_FEED).append(value).append(LINE_FEED).flush();
    }

    public void addFilePart(String fieldName, File uploadFile) throws IOException {
        writer.append("--").append(boundary).append(LINE_FEED)
                .append("Content-Disposition: form-data; name=\"").append(fieldName)
                .append("\"; filename=\"").append(uploadFile.getName()).append("\"").append(LINE_FEED)
                .append("Content-Type: application/octet-stream").append(LINE_FEED)
                .append(LINE_FEED).flush();
        try (FileInputStream inputStream = new FileInputStream(uploadFile)) {
            byte[] buffer = new byte[4096];
            int lidos;
            while ((lidos = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, lidos);
            }
        }
        outputStream.flush();
        // The CRLF after the bytes ends the part before the next boundary.
        writer.append(LINE_FEED).flush();
    }

    /** Conclui o envio e devolve as linhas da resposta; IOException se o servidor recusar. */
    public List<String> finish() throws IOException {
        // The trailing "--" marks the final boundary; closing the writer also closes the request
        // body.
        writer.append("--").append(boundary).append("--").append(LINE_FEED).close();
        int status = httpConn.getResponseCode();
        // Only 200 counts as success; any other status, 201 included, disconnects and throws.
        if (status != HttpURLConnection.HTTP_OK) {
            httpConn.disconnect();
            throw new IOException("Servidor respondeu: " + status);
        }
        List<String> response = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
        String line;
        while ((line = reader.readLine()) != null) {
            response.add(line);
        }
        reader.close();
        httpConn.disconnect();
        return response;
    }
}
