package com.brisavel.sabotage.data.api.sabotage.response

// Ответ от сервера с данными сомелье
data class SommelierInfo(
    val companies: List<CompanyInfoResponse>,
    val email: String,
    val id: Int,
    val name: String,
    val phone: String,
)
