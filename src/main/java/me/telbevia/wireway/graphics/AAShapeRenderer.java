/*
 * Draws antialiased rectangles, ovals, circles and triangles by rendering one unit-square quad per
 * shape through a shader program built from two internal shader files. Each draw call converts
 * world coordinates from the set camera into framebuffer pixels. It then uploads the pixel-space
 * bounding box as the geometry uniform and a one-hot shape selector, and draws six vertices. Use
 * the order setCamera and setFrameBufferSize, then begin, then setColor and draw calls, then end,
 * because begin uploads the view size and AA amount and every uniform goes to the program in use.
 */
package me.telbevia.wireway.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.BufferUtils;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class AAShapeRenderer {
	public static final String LOG_TAG = "AAShapeRenderer";
	
	public static final String U_COLOR = "color";
	public static final String U_GEOMETRY = "geometry";
	public static final String U_SHAPE = "shape";
	public static final String U_VIEW = "view";
	public static final String U_POINT_1 = "point1";
	public static final String U_POINT_2 = "point2";
	public static final String U_POINT_3 = "point3";
	public static final String U_AA_AMOUNT = "aaAmount";
	
	public static final float DEFAULT_AMOUNT_OF_AA = 1.8f;
		
	public static final String VERTEX_SHADER_FILE = "shaders/AAShapeRenderer.vert";
	public static final String FRAGMENT_SHADER_FILE = "shaders/AAShapeRenderer.frag";
	
	ShaderProgram program;
	private int programHandle = 0;
	private int vertexShaderHandle = 0;
	private int fragmentShaderHandle = 0;
	/**
	 * Holds the unit-square buffer, or 0 if generation failed; dispose checks for 0 before
	 * deleting.
	 */
	private int vertexBufferHandle;
	
	/**
	 * Uniform locations, each -1 when the linked program has no active uniform of that name;
	 * OpenGL ignores uploads to location -1.
	 */
	private int uColor;
	private int uGeometry;
	private int uShape;
	private int uView;
	private int uPoint1;
	private int uPoint2;
	private int uPoint3;
	private int uAaAmount;
	
	private OrthographicCamera camera;
	
	private Color color;
	
	/**
	 * Target size in pixels; every draw scales camera viewport units by these, and begin sends
	 * them as the view uniform.
	 */
	int frameBufferWidth;
	int frameBufferHeight;
	
	/**
	 * Reaches the shader only in begin, so a change applies from the next begin.
	 */
	float amountOfAA = DEFAULT_AMOUNT_OF_AA;
	
	public AAShapeRenderer() {
		initialiseShaders();
		initialiseMeshes();
	}
	
	private void initialiseShaders() {
		// One-int buffer reused for the compile and link status queries; a status of 0 means
		// failure.
		IntBuffer queryResult = BufferUtils.newIntBuffer(1);
		
		programHandle = Gdx.gl20.glCreateProgram();
		
		vertexShaderHandle = Gdx.gl20.glCreateShader(GL20.GL_VERTEX_SHADER);
		fragmentShaderHandle = Gdx.gl20.glCreateShader(GL20.GL_FRAGMENT_SHADER);
		
		FileHandle vertexShaderFile = Gdx.files.internal(VERTEX_SHADER_FILE);
		FileHandle fragmentShaderFile = Gdx.files.internal(FRAGMENT_SHADER_FILE);
		String vertexShaderCode = vertexShaderFile.readString();
		String fragmentShaderCode = fragmentShaderFile.readString();
		
		Gdx.gl20.glShaderSource(vertexShaderHandle, vertexShaderCode);
		Gdx.gl20.glShaderSource(fragmentShaderHandle, fragmentShaderCode);
	    Gdx.gl20.glCompileShader(vertexShaderHandle);
	    Gdx.gl20.glCompileShader(fragmentShaderHandle);
	    
	    Gdx.gl20.glGetShaderiv(vertexShaderHandle, GL20.GL_COMPILE_STATUS, queryResult);
		int result = queryResult.get(0);
		if (result == 0) {
			String message = Gdx.gl20.glGetShaderInfoLog(vertexShaderHandle);
			Gdx.app.log(LOG_TAG, "\n" + VERTEX_SHADER_FILE + " compile error: \n" + message);
			// Stops before attaching, linking or looking up uniforms, so the location fields keep
			// their default 0.
			return;
		}
		Gdx.gl20.glGetShaderiv(fragmentShaderHandle, GL20.GL_COMPILE_STATUS, queryResult);
		result = queryResult.get(0);
		if (result == 0) {
			String message = Gdx.gl20.glGetShaderInfoLog(fragmentShaderHandle);
			Gdx.app.log(LOG_TAG, "\n" + FRAGMENT_SHADER_FILE + " compile error: \n" + message);
			return;
		}
		
	    Gdx.gl20.glAttachShader(programHandle, vertexShaderHandle);
	    Gdx.gl20.glAttachShader(programHandle, fragmentShaderHandle);
	    
	    // Ties the vertex input named position to index 0, the index begin enables and points at
	    // the buffer; it must come before glLinkProgram to take effect.
	    Gdx.gl20.glBindAttribLocation(programHandle, 0, "position");
		
	    Gdx.gl20.glLinkProgram(programHandle);
	    
	    Gdx.gl20.glGetProgramiv(programHandle, GL20.GL_LINK_STATUS, queryResult);
		result = queryResult.get(0);
		if (result == 0) {
			String message = Gdx.gl20.glGetProgramInfoLog(programHandle);
			Gdx.app.log(LOG_TAG, "\n" + VERTEX_SHADER_FILE + " and " + FRAGMENT_SHADER_FILE + " link error: \n" + message);
			return;
		}
	    
	    uColor = Gdx.gl20.glGetUniformLocation(programHandle, U_COLOR);
	    uGeometry = Gdx.gl20.glGetUniformLocation(programHandle, U_GEOMETRY);
	    uShape = Gdx.gl20.glGetUniformLocation(programHandle, U_SHAPE);
	    uView = Gdx.gl20.glGetUniformLocation(programHandle, U_VIEW);
	    uPoint1 = Gdx.gl20.glGetUniformLocation(programHandle, U_POINT_1);
	    uPoint2 = Gdx.gl20.glGetUniformLocation(programHandle, U_POINT_2);
	    uPoint3 = Gdx.gl20.glGetUniformLocation(programHandle, U_POINT_3);
	    uAaAmount = Gdx.gl20.glGetUniformLocation(programHandle, U_AA_AMOUNT);
	    
		// These checks only log; draw calls still run, and uploads to a missing uniform have no
		// effect.
		if (uColor == -1) {
			Gdx.app.log(LOG_TAG, "Variable \"" + U_COLOR + "\" not found!");
		}
		if (uGeometry == -1) {
			Gdx.app.log(LOG_TAG, "Variable \"" + U_GEOMETRY + "\" not found!");
		}
		if (uShape == -1) {
			Gdx.app.log(LOG_TAG, "Variable \"" + U_SHAPE + "\" not found!");
		}
		if (uView == -1) {
			Gdx.app.log(LOG_TAG, "Variable \"" + U_VIEW + "\" not found!");
		}
		if (uPoint1 == -1) {
			Gdx.app.log(LOG_TAG, "Variable \"" + U_POINT_1 + "\" not found!");
		}
		if (uPoint2 == -1) {
			Gdx.app.log(LOG_TAG, "Variable \"" + U_POINT_2 + "\" not found!");
		}
		if (uPoint3 == -1) {
			Gdx.app.log(LOG_TAG, "Variable \"" + U_POINT_3 + "\" not found!");
		}
		if (uAaAmount == -1) {
			Gdx.app.log(LOG_TAG, "Variable \"" + U_AA_AMOUNT + "\" not found!");
		}
	}
	
	/**
	 * Uploads the quad once to a static buffer shared by every shape; each shape's extent reaches
	 * the shader through uniforms instead.
	 */
	private void initialiseMeshes() {
		IntBuffer intBuffer = BufferUtils.newIntBuffer(1);
		Gdx.gl20.glGenBuffers(1, intBuffer);
		vertexBufferHandle = intBuffer.get(0);
		if (vertexBufferHandle == 0) {
			Gdx.app.log(LOG_TAG, "Failed to generate vertex buffer!");
			return;
		}
		// Unit square as two triangles, drawn with GL_TRIANGLES
		float verticies[] = { 
			0, 0, 
			1, 0,
			1, 1,
			0, 0,
			1, 1,
			0, 1
		};

		// Twelve floats, six vertices of two coordinates each; flip resets the position to 0 so
		// glBufferData reads from the start.
		FloatBuffer floatBuffer = BufferUtils.newFloatBuffer(verticies.length);
		floatBuffer.put(verticies);
		((Buffer) floatBuffer).flip();
		Gdx.gl20.glBindBuffer(GL20.GL_ARRAY_BUFFER, vertexBufferHandle);
		// Size in bytes: 12 floats times 4 bytes gives 48.
		Gdx.gl20.glBufferData(GL20.GL_ARRAY_BUFFER, verticies.length * Float.BYTES,
				floatBuffer, GL20.GL_STATIC_DRAW);
		// Unbinds so this buffer is not left bound after construction; begin binds it again for
		// drawing.
		Gdx.gl20.glBindBuffer(GL20.GL_ARRAY_BUFFER, 0);
	}
	
	public void dispose() {
		// Each handle is released only if it was created, so a partly failed constructor can still
		// be disposed.
		if (programHandle != 0) Gdx.gl20.glDeleteProgram(programHandle);
		if (vertexShaderHandle != 0) Gdx.gl20.glDeleteShader(vertexShaderHandle);
		if (fragmentShaderHandle != 0) Gdx.gl20.glDeleteShader(fragmentShaderHandle);
		if (vertexBufferHandle != 0) Gdx.gl20.glDeleteBuffer(vertexBufferHandle);
	}
	
	public void begin() {
		Gdx.gl20.glUseProgram(programHandle);
		Gdx.gl20.glBindBuffer(GL20.GL_ARRAY_BUFFER, vertexBufferHandle);
		Gdx.gl20.glEnableVertexAttribArray(0);
		// Two floats per vertex, stride 8 bytes (2 × 4), offset 0 into the buffer bound just
		// above.
		Gdx.gl20.glVertexAttribPointer(0, 2, GL20.GL_FLOAT, false, 8, 0);
		
		Gdx.gl20.glUniform2f(uView, frameBufferWidth, frameBufferHeight);
		Gdx.gl20.glUniform1f(uAaAmount, amountOfAA);
	}
	
	public void drawRectangle(float x, float y, float w, float h) {
		// Shifting by the camera centre and adding half the viewport puts the view's bottom-left
		// at 0. With the camera at (400,300), an 800x600 viewport and a 1600x1200 framebuffer, x =
		// 400 stays 400 here and then becomes 1600*400/800 = 800 pixels.
		x = x - camera.position.x + 0.5f * camera.viewportWidth;
		y = y - camera.position.y + 0.5f * camera.viewportHeight;
		
		x = frameBufferWidth * x / camera.viewportWidth;
		y = frameBufferHeight * y / camera.viewportHeight;
		w = frameBufferWidth * w / camera.viewportWidth;
		h = frameBufferHeight * h / camera.viewportHeight;
		
		// Geometry is the box as given, with x,y as its corner; the selector sets the first
		// component for a rectangle.
		Gdx.gl20.glUniform4f(uGeometry, x, y, w, h);
		Gdx.gl20.glUniform4f(uShape, 1, 0, 0, 0);
		Gdx.gl20.glDrawArrays(GL20.GL_TRIANGLES, 0, 6);
	}
	
	public void drawOval(float cx, float cy, float w, float h) {
		cx = cx - camera.position.x + 0.5f * camera.viewportWidth;
		cy = cy - camera.position.y + 0.5f * camera.viewportHeight;
		
		cx = frameBufferWidth * cx / camera.viewportWidth;
		cy = frameBufferHeight * cy / camera.viewportHeight;
		w = frameBufferWidth * w / camera.viewportWidth;
		h = frameBufferHeight * h / camera.viewportHeight;
		
		// Geometry takes the corner, so the pixel centre is moved back by half the size; centre
		// 100 and width 40 give corner 80.
		Gdx.gl20.glUniform4f(uGeometry, cx - 0.5f * w, cy - 0.5f * h, w, h);
		// Third component when wider or equally wide, fourth when taller; a circle has w == h and
		// takes the third.
		if (w >= h) {
			Gdx.gl20.glUniform4f(uShape, 0, 0, 1, 0);
		} else {
			Gdx.gl20.glUniform4f(uShape, 0, 0, 0, 1);
		}
		Gdx.gl20.glDrawArrays(GL20.GL_TRIANGLES, 0, 6);
	}
	
	public void drawCircle(float cx, float cy, float r) {
		// Radius becomes diameter, since drawOval takes the full width and height.
		drawOval(cx, cy, 2 * r, 2 * r);
	}
	
	public void drawTriangle(float x1, float y1, float x2, float y2, float x3, float y3) {
		x1 = x1 - camera.position.x + 0.5f * camera.viewportWidth;
		y1 = y1 - camera.position.y + 0.5f * camera.viewportHeight;
		
		x2 = x2 - camera.position.x + 0.5f * camera.viewportWidth;
		y2 = y2 - camera.position.y + 0.5f * camera.viewportHeight;
		
		x3 = x3 - camera.position.x + 0.5f * camera.viewportWidth;
		y3 = y3 - camera.position.y + 0.5f * camera.viewportHeight;
		
		x1 = frameBufferWidth * x1 / camera.viewportWidth;
		y1 = frameBufferHeight * y1 / camera.viewportHeight;
		
		x2 = frameBufferWidth * x2 / camera.viewportWidth;
		y2 = frameBufferHeight * y2 / camera.viewportHeight;
		
		x3 = frameBufferWidth * x3 / camera.viewportWidth;
		y3 = frameBufferHeight * y3 / camera.viewportHeight;
		
		// The quad covers the pixel bounding box of the three points; for (0,0), (10,0), (5,8) it
		// has corner (0,0) and size 10 by 8. The points themselves go in separate uniforms.
		float leftMost = Math.min(Math.min(x1, x2), x3);
		float bottomMost = Math.min(Math.min(y1, y2), y3);
		
		float rightMost = Math.max(Math.max(x1, x2), x3);
		float topMost = Math.max(Math.max(y1, y2), y3);
		
		Gdx.gl20.glUniform4f(uGeometry, leftMost, bottomMost, rightMost - leftMost, topMost - bottomMost);
		Gdx.gl20.glUniform2f(uPoint1, x1, y1);
		Gdx.gl20.glUniform2f(uPoint2, x2, y2);
		Gdx.gl20.glUniform2f(uPoint3, x3, y3);
		Gdx.gl20.glUniform4f(uShape, 0, 1, 0, 0);
		Gdx.gl20.glDrawArrays(GL20.GL_TRIANGLES, 0, 6);
	}
	
	public void end() {
		Gdx.gl20.glUseProgram(0);
		Gdx.gl20.glBindBuffer(GL20.GL_ARRAY_BUFFER, 0);
	}
	
	public void setColor(Color c) {
		// Uploads only when a component differs from the cached copy, so a run of same-coloured
		// shapes sets the uniform once. The upload goes to the program in use, so call this after
		// begin; storing a copy keeps later changes to c out of the cache.
		if (this.color == null || c.r != this.color.r || c.g != this.color.g || c.b != this.color.b || c.a != this.color.a) {
			this.color = c.cpy();
			Gdx.gl20.glUniform4f(uColor, c.r, c.g, c.b, c.a);
		}
	}
	
	public Color getColor() {
		// Returns the cached copy, which is null before the first setColor.
		return this.color;
	}
	
	public void setCamera(OrthographicCamera camera) {
		this.camera = camera;
	}
	
	public void setFrameBufferSize(int w, int h) {
		this.frameBufferWidth = w;
		this.frameBufferHeight = h;
	}
	
	public void setAmountOfAA(float amount) {
		this.amountOfAA = amount;
	}
	
	public float getFrameBufferWidth() {
		return this.frameBufferWidth;
	}
	
	public float getFrameBufferHeight() {
		return this.frameBufferHeight;
	}
	
	public float getAmountOfAA() {
		return this.amountOfAA;
	}
}
