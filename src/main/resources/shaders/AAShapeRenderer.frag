// Fills a rectangle, triangle or oval. Coverage rises from 0 at the shape's edge to 1 at aaAmount
// pixels inside it, so aaAmount 0 gives a hard edge. Uncovered pixels are left untouched.
#ifdef GL_ES
precision mediump float;
#endif

uniform vec4 geometry;
uniform vec4 shape;
uniform vec2 point1;
uniform vec2 point2;
uniform vec2 point3;
uniform vec4 color;
uniform float aaAmount;

// Distance of p from the line a-b, positive on the side where c lies.
float edge(vec2 p, vec2 a, vec2 b, vec2 c) {
    vec2 n = normalize(vec2(a.y - b.y, b.x - a.x));
    float d = dot(p - a, n);
    return dot(c - a, n) < 0.0 ? -d : d;
}

void main() {
    vec2 p = gl_FragCoord.xy;
    float d;
    if (shape.x > 0.5) {
        vec2 low = p - geometry.xy;
        vec2 high = geometry.xy + geometry.zw - p;
        d = min(min(low.x, low.y), min(high.x, high.y));
    } else if (shape.y > 0.5) {
        d = min(min(edge(p, point1, point2, point3), edge(p, point2, point3, point1)), edge(p, point3, point1, point2));
    } else {
        vec2 radius = geometry.zw * 0.5;
        // z: wider than tall, so the height gives the smaller radius; w: the width does.
        float smaller = shape.z > 0.5 ? radius.y : radius.x;
        d = (1.0 - length((p - geometry.xy - radius) / radius)) * smaller;
    }
    float coverage = aaAmount > 0.0 ? clamp(d / aaAmount, 0.0, 1.0) : step(0.0, d);
    if (coverage <= 0.0) discard;
    gl_FragColor = vec4(color.rgb, color.a * coverage);
}
