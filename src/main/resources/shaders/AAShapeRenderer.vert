// Stretches the unit quad over the shape's box, given in frame-buffer pixels.
attribute vec2 position;

uniform vec2 view;
uniform vec4 geometry;

void main() {
    vec2 pixel = geometry.xy + position * geometry.zw;
    gl_Position = vec4(pixel / view * 2.0 - 1.0, 0.0, 1.0);
}
