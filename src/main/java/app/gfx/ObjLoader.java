/*
 * Parses a Wavefront OBJ text file into a mesh of unindexed triangles. readLines keeps only
 * position, normal, texture-coordinate and face lines. loadModel then fills flat arrays sized from
 * that line count, resolves each face corner to zero-based indices, and writes one interleaved
 * record per corner in the order position, texture coordinate, normal. The mesh class depends on
 * whether the graphics object has VBOs enabled. Any failure is wrapped in a RuntimeException
 * naming the file, and the stream is closed whether or not loading succeeds.
 */
package app.gfx;

import com.ansangha.framework.impl.GLGame;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ObjLoader {
    public static Mesh loadModel(GLGame game, String fileName) {
        InputStream in = null;
        try {
            in = game.getFileIO().readFile(fileName);
            List<String> lines = readLines(in);
            // Every array is sized from the total count of kept lines. That is an upper bound,
            // since each line adds at most one position, normal or texture coordinate, or three
            // face indices.
            float[] vertices = new float[(lines.size() * 3)];
            float[] normals = new float[(lines.size() * 3)];
            float[] texCoords = new float[(lines.size() * 2)];
            int[] indices = new int[(lines.size() * 3)];
            int[] normalsIndices = new int[(lines.size() * 3)];
            int[] texCoordsIndices = new int[(lines.size() * 3)];
            int numVertices = 0;
            int numIndices = 0;
            int numNormals = 0;
            int vertexIndex = 0;
            int normalIndex = 0;
            int texCoordIndex = 0;
            int numTexCoords = 0;
            for (int i = 0; i < lines.size(); i++) {
                String line = lines.get(i);
                if (line.startsWith("v ")) {
                    // Splits on runs of spaces, and tokens[0] is the tag. A line with fewer than
                    // three numbers throws here, and the catch below turns that into a load
                    // failure.
                    String[] tokens = line.split("[ ]+");
                    vertices[vertexIndex] = Float.parseFloat(tokens[1]);
                    vertices[vertexIndex + 1] = Float.parseFloat(tokens[2]);
                    vertices[vertexIndex + 2] = Float.parseFloat(tokens[3]);
                    vertexIndex += 3;
                    numVertices++;
                } else if (line.startsWith("vn ")) {
                    String[] tokens = line.split("[ ]+");
                    normals[normalIndex] = Float.parseFloat(tokens[1]);
                    normals[normalIndex + 1] = Float.parseFloat(tokens[2]);
                    normals[normalIndex + 2] = Float.parseFloat(tokens[3]);
                    normalIndex += 3;
                    numNormals++;
                } else if (line.startsWith("vt")) {
                    String[] tokens = line.split("[ ]+");
                    texCoords[texCoordIndex] = Float.parseFloat(tokens[1]);
                    texCoords[texCoordIndex + 1] = Float.parseFloat(tokens[2]);
                    texCoordIndex += 2;
                    numTexCoords++;
                } else if (line.startsWith("f ")) {
                    // Only the first three corners of a face line are read, so faces must be
                    // triangles. Corners take the form v, v/vt, v/vt/vn or v//vn.
                    String[] tokens = line.split("[ ]+");
                    String[] parts = tokens[1].split("/");
                    // Indices resolve against the counts read so far, so a negative index counts
                    // back from the last element defined before this face.
                    indices[numIndices] = resolveIndex(parts[0], numVertices);
                    // parts[2] is the normal index. In the v//vn form parts[1] is empty, and the
                    // texture index is skipped.
                    if (parts.length > 2) {
                        normalsIndices[numIndices] = resolveIndex(parts[2], numNormals);
                    }
                    if (parts.length > 1 && !parts[1].isEmpty()) {
                        texCoordsIndices[numIndices] = resolveIndex(parts[1], numTexCoords);
                    }
                    numIndices++;
                    String[] parts2 = tokens[2].split("/");
                    indices[numIndices] = resolveIndex(parts2[0], numVertices);
                    if (parts2.length > 2) {
                        normalsIndices[numIndices] = resolveIndex(parts2[2], numNormals);
                    }
                    if (parts2.length > 1 && !parts2[1].isEmpty()) {
                        texCoordsIndices[numIndices] = resolveIndex(parts2[1], numTexCoords);
                    }
                    numIndices++;
                    String[] parts3 = tokens[3].split("/");
                    indices[numIndices] = resolveIndex(parts3[0], numVertices);
                    if (parts3.length > 2) {
                        normalsIndices[numIndices] = resolveIndex(parts3[2], numNormals);
                    }
                    if (parts3.length > 1 && !parts3[1].isEmpty()) {
                        texCoordsIndices[numIndices] = resolveIndex(parts3[1], numTexCoords);
                    }
                    numIndices++;
                }
            }
            // Each record holds 3 position floats, plus 2 if any texture coordinates exist, plus 3
            // if any normals exist; for example 12 corners with both give 8 × 12 = 96 floats.
            float[] interleavedVerticesTexCoordsNormals = new float[((((numNormals > 0 ? 3 : 0) + 3) + (numTexCoords > 0 ? 2 : 0)) * numIndices)];
            int outIndex = 0;
            for (int i = 0; i < numIndices; i++) {
                // Every face corner becomes its own record, so corners shared between faces are
                // duplicated rather than indexed.
                int offset = indices[i] * 3;
                interleavedVerticesTexCoordsNormals[outIndex++] = vertices[offset];
                interleavedVerticesTexCoordsNormals[outIndex++] = vertices[offset + 1];
                interleavedVerticesTexCoordsNormals[outIndex++] = vertices[offset + 2];
                if (numTexCoords > 0) {
                    // When the file has texture coordinates but a face corner omits one, its slot
                    // is still 0, so the first texture coordinate is used.
                    int texOffset = texCoordsIndices[i] * 2;
                    interleavedVerticesTexCoordsNormals[outIndex++] = texCoords[texOffset];
                    // The vertical coordinate is flipped, for example 0.25 becomes 0.75.
                    interleavedVerticesTexCoordsNormals[outIndex++] = 1.0f - texCoords[texOffset + 1];
                }
                if (numNormals > 0) {
                    int normalOffset = normalsIndices[i] * 3;
                    interleavedVerticesTexCoordsNormals[outIndex++] = normals[normalOffset];
                    interleavedVerticesTexCoordsNormals[outIndex++] = normals[normalOffset + 1];
                    interleavedVerticesTexCoordsNormals[outIndex++] = normals[normalOffset + 2];
                }
            }
            Mesh mesh;
            // Both mesh classes get texture and normal flags from the same counts that shaped each
            // record, so the declared layout matches the interleaved array.
            if (game.getGLGraphics().useVBO) {
                mesh = new BufferedMesh(game.getGLGraphics(), numIndices, 0, false, numTexCoords > 0, numNormals > 0);
            } else {
                mesh = new Mesh(game.getGLGraphics(), numIndices, 0, false, numTexCoords > 0, numNormals > 0);
            }
            mesh.setVertices(interleavedVerticesTexCoordsNormals, 0, interleavedVerticesTexCoordsNormals.length);
            return mesh;
        } catch (Exception e) {
            // Parse errors, missing tokens and I/O failures all surface as this one unchecked
            // exception carrying the file name.
            throw new RuntimeException("couldn't load '" + fileName + "'", e);
        } finally {
            // in stays null if readFile threw, so close is only attempted on an opened stream.
            // Failures while closing are ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Converts an OBJ index to zero-based. A positive 1 becomes 0, and a negative −1 with max 5
     * becomes 4, the last one read.
     */
    static int resolveIndex(String token, int max) {
        int idx = Integer.parseInt(token);
        if (idx < 0) {
            return max + idx;
        }
        return idx - 1;
    }

    static List<String> readLines(InputStream in) throws IOException {
        List<String> lines = new ArrayList<>();
        // No charset is given, so the platform default decodes the file.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        while (true) {
            String line = reader.readLine();
            if (line == null) {
                return lines;
            }
            // Only position, normal, texture and face lines are kept; every other line is discarded
            // before parsing.
            if (line.startsWith("v ") || line.startsWith("vn ") || line.startsWith("vt") || line.startsWith("f ")) {
                lines.add(line);
            }
        }
    }
}
