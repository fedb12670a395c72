/*
 * Gathers a stream of string key/value entries into one Gson JsonObject. The supplier starts an
 * empty object, the accumulator adds each key with its mapped value, and for parallel streams the
 * combiner merges the right part into the left.
 */
package veldarex.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.BinaryOperator;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collector;

/**
 * Collects string entries into a JsonObject, turning each value into an element with the given
 * function.
 */
public final class JsonObjectCollector implements Collector<Map.Entry<String, String>, JsonObject, JsonObject> {
    private final Function<String, ? extends JsonElement> valueMapper;

    public JsonObjectCollector(Function<String, ? extends JsonElement> valueMapper) {
        this.valueMapper = valueMapper;
    }

    @Override
    public final Supplier<JsonObject> supplier() {
        return JsonObject::new;
    }

    @Override
    public final BiConsumer<JsonObject, Map.Entry<String, String>> accumulator() {
        // A repeated key replaces the earlier value.
        return (object, entry) -> object.add(entry.getKey(), this.valueMapper.apply(entry.getValue()));
    }

    @Override
    public final BinaryOperator<JsonObject> combiner() {
        return (left, right) -> {
            // The right part's members go in after the left's, so on a shared key the later part
            // of the stream wins, as in the sequential result.
            right.entrySet().forEach(entry -> left.add(entry.getKey(), entry.getValue()));
            return left;
        };
    }

    @Override
    public final Function<JsonObject, JsonObject> finisher() {
        return Function.identity();
    }

    @Override
    public final Set<Characteristics> characteristics() {
        // IDENTITY_FINISH lets the stream return the accumulated object without calling the
        // finisher.
        return Collections.unmodifiableSet(EnumSet.of(Characteristics.IDENTITY_FINISH));
    }
}
