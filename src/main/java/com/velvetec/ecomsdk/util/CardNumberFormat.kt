package com.velvetec.ecomsdk.util

/**
 * Card brands by number prefix and number length. Diners (ordinal 0) is grouped 4-6-4 and Amex
 * (ordinal 3) 4-6-5; the others by four. Detection takes the first brand whose prefix matches.
 */
enum class CardNumberFormat(val prefixes: List<String>, val length: Int) {
    Diners(listOf("300", "301", "302", "303", "304", "305", "36", "38", "39"), 14),
    Visa(listOf("4"), 16),
    MasterCard(listOf("51", "52", "53", "54", "55", "2221", "2222", "2223", "2224", "2225", "2226", "2227", "2228", "2229", "223", "224", "225", "226", "227", "228", "229", "23", "24", "25", "26", "270", "271", "2720"), 16),
    Amex(listOf("34", "37"), 15),
    Prostir(listOf("9804"), 16),
    Discover(listOf("6011", "644", "645", "646", "647", "648", "649", "65"), 16),
    Mir(listOf("2200", "2201", "2202", "2203", "2204"), 16),
    Jcb(listOf("35"), 16),
    Unknown(emptyList(), 16)
}
